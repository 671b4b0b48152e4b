/*
 * Creates ViewModels from a map of class to Provider. An exact key match is tried first; failing
 * that, it takes the first entry, in the map's iteration order, whose key is assignable to the
 * requested class. An unmatched class throws IllegalArgumentException, and any exception from the
 * provider is wrapped in a RuntimeException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.inject.Provider;

public final class ViewModelFactoryMap implements ViewModelProvider.Factory {

    public final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Object obj;
        Provider creator = creators.get(modelClass);
        if (creator == null) {
            Iterator iterator = creators.entrySet().iterator();
            // The loop leaves obj null when no key is assignable to modelClass. For example,
            // asking for ViewModel itself with no exact key matches whichever entry the map yields
            // first.
            do {
                obj = null;
                if (!iterator.hasNext()) {
                    break;
                }
                obj = iterator.next();
            } while (!modelClass.isAssignableFrom((Class) ((Entry) obj).getKey()));
            Entry entry = (Entry) obj;
            if (entry != null) {
                creator = (Provider) entry.getValue();
            } else {
                creator = null;
            }
        }
        if (creator == null) {
            throw new IllegalArgumentException(new StringBuilder().append("unknown model class ").append(modelClass).toString());
        }
        try {
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ViewModelFactoryMap(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }
}
