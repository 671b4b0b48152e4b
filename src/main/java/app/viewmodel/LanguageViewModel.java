/*
 * Starts the locale config load through IntroRepository.loadLocaleConfig at construction and keeps
 * the resulting LiveData. That LiveData carries status only, since its Resource holds Void, and
 * the repository stays stored in a field.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.IntroRepository;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageViewModel extends ViewModel {

    public LanguageViewModel(IntroRepository langRepository) {
        if (langRepository == null) {
            Intrinsics.checkNotNullParameter(langRepository, "langRepository");
            throw null;
        }
        this.langRepository = langRepository;
        this.languageState = langRepository.loadLocaleConfig();
    }

    public final IntroRepository langRepository;
    public final LiveData<Resource<Void>> languageState;
}
