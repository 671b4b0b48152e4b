/*
 * Callback interface that hands a selected JinyLanguage to its implementer.
 */
package app.ui.startup;

import com.teldalor.siya.android.data.model.JinyLanguage;

public interface LanguageListener {
    void onLanguageSelected(JinyLanguage lang);
}
