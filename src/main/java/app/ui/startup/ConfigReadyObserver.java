/*
 * Observer for a Resource that, on SUCCESS, marks the splash activity initialized, which releases
 * the SplashWaitTask polling loop, and starts the intro audio download through the language view
 * model; any other status is ignored.
 */
package app.ui.startup;

import androidx.lifecycle.Observer;

import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.viewmodel.LanguageViewModel;
import com.teldalor.siya.android.ui.SplashActivity;

public final class ConfigReadyObserver<T> implements Observer {
    public final SplashActivity.ConfigLoader outer;
    public final LanguageViewModel languageViewModel;

    @Override
    public void onChanged(Object resource) {
        // The value is cast without a check, so anything other than a Resource throws here.
        if (((Resource) resource).status == ResourceStatus.SUCCESS) {
            this.outer.activity.isInitialized = true;
            this.languageViewModel.langRepository.downloadIntroAudio();
        }
    }

    public ConfigReadyObserver(SplashActivity.ConfigLoader outer, LanguageViewModel languageViewModel) {
        this.outer = outer;
        this.languageViewModel = languageViewModel;
    }
}
