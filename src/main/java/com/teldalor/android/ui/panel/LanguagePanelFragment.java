/*
 * Builds a language picker from the configured language list and reports the chosen locale to the
 * host. onViewCreated reloads the names, sizes rows from the stored pointer X value, and lays the
 * names out three per row. Any remainder goes in a final one- or two-item row. Every tappable item
 * routes through the fragment's onClick, which maps the tapped view back to a name, converts it to
 * a locale through getLanguageCode, and passes it to the listener along with an analytics event.
 * The cross and header icons forward to their own listener callbacks.
 */
package com.teldalor.android.ui.panel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalor.android.R;
import com.teldalor.android.JinySdk;
import com.teldalor.android.ui.shape.JinyBgShapeView;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.android.data.models.web.FlowInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguagePanelFragment extends Fragment implements View.OnClickListener{

    public JinyBgShapeView bgShapeView;

    public LanguagePanelListener listener;

    public LinearLayout container;

    public ViewGroup.LayoutParams itemParams;


    public View doubleItemView;

    public View singleItemView;

    /**
     * Index of the next name for addTripleRows to place; it grows by three per row and is reset
     * each time the view is created.
     */
    public int offset = 0;

    /**
     * Names shown in the panel, in config order; cleared and refilled each time the view is
     * created.
     */
    public List<String> languages;

    /**
     * Locale of the last selection; it keeps the previous click's value when a tapped item yields
     * no name.
     */
    public String selectedLanguage;

    public LanguagePanelFragment() {
        languages = new ArrayList<>();
    }


    /**
     * Looks up the locale of the first configured language whose name equals languageName; with no
     * list or no match, it returns the fixed code "hin".
     */
    private String getLanguageCode(String languageName) {

        List<FlowInfo> languages = JinySdk.getPreferencesInstance().getConfig().getLanguages();
        if (languages != null && !languages.isEmpty()){
            Iterator<FlowInfo> iterator = languages.iterator();
            while(iterator.hasNext()) {
                FlowInfo next = iterator.next();
                if(languageName.equals(next.getName())){
                    return next.getLocale();

                }
            }

        }

        return "hin";

    }

    /**
     * Collects the names of every configured language, returning an empty list when the config or
     * its language list is missing.
     */
    private List<String> loadLanguages() {
        List<String> languageNames=new ArrayList<>();

        FlowConfig config = JinySdk.getPreferencesInstance().getConfig();
        if (config!=null){
            List<FlowInfo> languages = config.getLanguages();
            if (languages != null && languages.size() > 0){
                for(FlowInfo info:languages){

                    languageNames.add(info.getName());
                }

                // drop a duplicated first entry
                if(languageNames.size() > 1 && languageNames.get(0).equals(languageNames.get(1)) ){
                    // Only the first pair is compared, so [A, A, B] becomes [A, B] while [A, B, B]
                    // stays unchanged.
                    languageNames.remove(0);

                }
            }
        }

        return languageNames;

    }

    private void bindListener(Context context) {
        if (context instanceof LanguagePanelListener){
            listener = (LanguagePanelListener)context;
        }
    }
    /**
     * Shows the last name alone; used when the count leaves a remainder of one after the triple
     * rows.
     */
    private void addSingleItem(View parentView) {

        singleItemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.jiny_layout_language_one_item, null);
        if (singleItemView.getParent() != null) {
            ((ViewGroup) singleItemView.getParent()).removeView(singleItemView);
        }
        container.addView(singleItemView, itemParams);
        TextView languageCenter = singleItemView.findViewById(R.id.text_language_centre);
        languageCenter.setText(languages.get(languages.size() - 1));
        singleItemView.findViewById(R.id.language_panel_single_list_linear_layout).setOnClickListener(this);
    }

    /**
     * Adds rows of three names starting at offset, so with 7 names and rows 2 it shows indices 0
     * to 5 and leaves offset at 6; offset must be 0 on entry or the lookups run past the list.
     */
    private void addTripleRows(View parentView, int rows) {

        if (rows > 0) {
            for (int i = 0; i < rows; i++) {

                View tripleView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.jiny_layout_language_three_items, null);
                if (tripleView.getParent() != null) {
                    ((ViewGroup) tripleView.getParent()).removeView(tripleView);
                }
                container.addView(tripleView, itemParams);
                TextView languageOne = tripleView.findViewById(R.id.text_language1);
                languageOne.setText(languages.get(offset));
                TextView languageTwo = tripleView.findViewById(R.id.text_language2);
                languageTwo.setText(languages.get(offset + 1));
                TextView languageThree = tripleView.findViewById(R.id.text_language3);
                languageThree.setText(languages.get(offset + 2));
                tripleView.findViewById(R.id.language_panel_triple_linear_layout_lang_1).setOnClickListener(this);
                tripleView.findViewById(R.id.language_panel_triple_linear_layout_lang_2).setOnClickListener(this);
                tripleView.findViewById(R.id.language_panel_triple_linear_layout_lang_3).setOnClickListener(this);
                offset += 3;
            }
        }
    }

    private void refreshBgColor() {
        // A color of 0 is treated as unset and leaves the shape's own color.
        int bgColor = JinySdk.getPreferencesInstance().getArrowFaceColor();

        if (bgColor != 0){
            bgShapeView.setBgColor(bgColor);
            bgShapeView.invalidate();
        }
    }

    /**
     * Shows the last two names side by side, for a remainder of two: with 5 names the triple row
     * takes indices 0 to 2 and this row shows 3 and 4.
     */
    private void addDoubleItem(View parentView) {

        doubleItemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.jiny_layout_language_two_items, null);
        if (doubleItemView.getParent() != null) {
            ((ViewGroup) doubleItemView.getParent()).removeView(doubleItemView);
        }
        container.addView(doubleItemView, itemParams);
        TextView languageLeft = doubleItemView.findViewById(R.id.text_language_one);
        languageLeft.setText(languages.get(languages.size() - 2));
        TextView languageRight = doubleItemView.findViewById(R.id.text_language_two);
        languageRight.setText(languages.get(languages.size() - 1));
        doubleItemView.findViewById(R.id.language_panel_double_list_linear_layout1).setOnClickListener(this);
        doubleItemView.findViewById(R.id.language_panel_double_list_linear_layout2).setOnClickListener(this);

    }

    private void setupViews(View parentView) {

        // Row height is pointerX * 38 / 640 in integer math, so a pointer X of 1280 gives 76
        // pixels; the spacing view then gets 76 * 30 / 38 = 60.
        itemParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                JinySdk.getPreferencesInstance().getPointerX() * 38 / 640
        );

        View spacingLayout = parentView.findViewById(R.id.spacing_layout);
        ViewGroup.LayoutParams spacingLayoutParams = spacingLayout.getLayoutParams();
        spacingLayoutParams.height = itemParams.height * 30 / 38;

        // The add methods place their rows in this container, so it must be set before they run.
        container = parentView.findViewById(R.id.test_layout);



        bgShapeView = parentView.findViewById(R.id.icon_wrapper);
        parentView.findViewById(R.id.ic_cross_option).setOnClickListener(this);

        parentView.findViewById(R.id.ic_bar_header).setOnClickListener(this);
    }

    /**
     * Maps a tapped row item to its name by reading the TextView child that matches its id;
     * returns null for any other id.
     */
    private String getClickedLanguage(View view) {
        String language = null;
        int id = view.getId();

        if (id == R.id.language_panel_single_list_linear_layout) {
            language = ((TextView) view.findViewById(R.id.text_language_centre)).getText().toString();
        } else if (id == R.id.language_panel_double_list_linear_layout1) {
            language = ((TextView) view.findViewById(R.id.text_language_one)).getText().toString();
        } else if (id == R.id.language_panel_double_list_linear_layout2) {
            language = ((TextView) view.findViewById(R.id.text_language_two)).getText().toString();
        } else if (id == R.id.language_panel_triple_linear_layout_lang_1) {
            language = ((TextView) view.findViewById(R.id.text_language1)).getText().toString();
        } else if (id == R.id.language_panel_triple_linear_layout_lang_2) {
            language = ((TextView) view.findViewById(R.id.text_language2)).getText().toString();
        } else if (id == R.id.language_panel_triple_linear_layout_lang_3) {
            language = ((TextView) view.findViewById(R.id.text_language3)).getText().toString();
        }

        return language;
    }

    private void onLanguageClicked(View v) {

        // A plain TextView carries the name directly; a LinearLayout wrapper needs its child
        // looked up by id.
        if (v instanceof TextView){
            String language = ((TextView) v).getText().toString();
            selectedLanguage = getLanguageCode(language);

        }else if(v instanceof LinearLayout){
            String language = getClickedLanguage(v);

            if (language != null && !language.isEmpty()) {
                selectedLanguage = getLanguageCode(language);

            }
        }

        // Runs even when no new name was resolved, in which case the previously selected locale,
        // or null, is sent again.
        listener.onLanguageSelected(selectedLanguage);



        AnalyticsEvents.sendLanguageSelectionEvent();



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach(Context) exists only from API 23, so this override binds the listener on older
        // versions and skips it where the Context overload already does.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            bindListener(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All six item ids go to onLanguageClicked; the cross and header ids forward only when a
        // listener is bound, and any other id is ignored.
        if(id == R.id.language_panel_single_list_linear_layout || id == R.id.language_panel_double_list_linear_layout1 ||
                id == R.id.language_panel_double_list_linear_layout2 || id == R.id.language_panel_triple_linear_layout_lang_1 ||
                id == R.id.language_panel_triple_linear_layout_lang_2 || id == R.id.language_panel_triple_linear_layout_lang_3){
            onLanguageClicked(v);
        }else if(id == R.id.ic_cross_option){
            if(listener!=null){
                listener.onCrossClicked();
            }
        } else if(id == R.id.ic_bar_header){
            if(listener!=null){
                listener.onHeaderClicked();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the SDK's application context, so resources and theme come from it rather
        // than from the host activity.
        LayoutInflater localInflater = inflater.cloneInContext(JinySdk.getAppContext());
        return localInflater.inflate(R.layout.jiny_fragment_language_panel,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clearing first stops a recreated view from appending a second copy of the names, and
        // its rows from reading past them.
        languages.clear();
        // Restarting offset at 0 matches the cleared list, so the triple rows start at the first
        // name.
        offset = 0;

        languages.addAll(loadLanguages());

        setupViews(view);
        refreshBgColor();
        // With 7 names this gives rows 2 and remainder 1, so two triple rows and then a single
        // item; with 3 names it gives one triple row and no extra row.
        int rows = languages.size() / 3;
        int remainder = languages.size() % 3;

        // adding triple layout items
        addTripleRows(view,rows);

        if(remainder == 1){
            addSingleItem(view);
        }else if(remainder == 2){
            addDoubleItem(view);
        }
    }

    public interface LanguagePanelListener {

        public void onCrossClicked();

        public void onLanguageSelected(String locale);

        public void onHeaderClicked();
    }
}
