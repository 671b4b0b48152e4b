/*
 * Contract for loading the home screen content, with status reported through LiveData.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

import com.teldalor.siya.android.data.model.HomeScreenContent;

public interface HomeRepository {
    LiveData<Resource<HomeScreenContent>> loadHomeScreen();
}
