/*
 * Builds the keyboard's top bar and panel frame and routes their taps. attach must run first: it
 * inflates the views, fills the fields and wires every button, and until then the view fields are
 * null. Each show method goes through showPanel, which leaves at most one of the six panels
 * visible and sizes the frame from the keyboard's height. State is shared with the owning
 * SimpleGreenIME (its kv, prefs, emojiLists and callbacks) and with KeypadGreenUtils statics such
 * as isApplyFancy, TemplatsArray and the speak and translate choices. emojiCategory caches which
 * emoji grid is built, and typedText ties the template filter to what a picked template replaces.
 */
package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.FontStyleActivity;
import com.zenroro.photo.keyboard.theme.activity.GeneralSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.HomeActivity;
import com.zenroro.photo.keyboard.theme.activity.LanguageActivity;
import com.zenroro.photo.keyboard.theme.emoji.emoji.Emoji;
import com.zenroro.photo.keyboard.theme.keyboard.activity.DiyCustomActivity;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.EmojiImageAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.HorizontalListAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.SpeakLangAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.SuggestionHintAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.TemplatesAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.common.FancyFont;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.keyboard.utils.RepeatButtonListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyboard's top bar (suggestion strip and panel buttons) and the panels that take the keys'
 * place or sit above them: emoji, templates, languages, fancy-letter sets, layout chooser,
 * voice/translate language and the menu (R.layout.kb_panels_green, put above the keys of
 * SimpleGreenIME's input view).
 */
class KeypadPanelsGreen implements View.OnClickListener {

    /**
     * The owning service: the panels read its kv, prefs and emojiLists and call back into it for
     * typing, deleting, templates and hiding.
     */
    final SimpleGreenIME ime;
    View root, buttonsBar, panelFrame, emojiPanel, templatePanel, addTemplate, speakPanel, menuPanel;
    View hintScroll, fancyButton;
    LinearLayout hint;
    FrameLayout emojiPage;
    GridView langGrid, layoutGrid;
    ListView templateList, speakList;
    TextView txtTemp, txtSpeakLang;
    TemplatesAdapterGreen templatesAdapter;
    /**
     * -1 means no emoji grid is current, so the next showEmoji builds one.
     */
    int emojiCategory = -1;
    /**
     * The typed text the templates are filtered by.
     */
    String typedText = "";

    KeypadPanelsGreen(SimpleGreenIME ime) {
        this.ime = ime;
    }

    /**
     * Inflates the bar and panels and puts them above the keyboard view, in its parent.
     */
    void attach(MyKeyboardView kv) {
        root = LayoutInflater.from(ime).inflate(R.layout.kb_panels_green, null);
        ViewGroup parent = (ViewGroup) kv.getParent();
        // Inserting at kv's own index puts the bar and panels before the keys in the parent's
        // child order.
        parent.addView(root, parent.indexOfChild(kv));
        buttonsBar = root.findViewById(R.id.customMenulay);
        hintScroll = root.findViewById(R.id.horizontalListView1);
        hint = root.findViewById(R.id.hint);
        panelFrame = root.findViewById(R.id.tempview2);
        emojiPanel = root.findViewById(R.id.emoji_panel);
        emojiPage = root.findViewById(R.id.temp1);
        templatePanel = root.findViewById(R.id.fl_template);
        addTemplate = root.findViewById(R.id.addTemplate);
        txtTemp = root.findViewById(R.id.txt_Temp);
        templateList = root.findViewById(R.id.templateLayout);
        langGrid = root.findViewById(R.id.keyboardlang);
        layoutGrid = root.findViewById(R.id.keyboardly);
        speakPanel = root.findViewById(R.id.speaklay);
        txtSpeakLang = root.findViewById(R.id.txt_speaklang);
        speakList = root.findViewById(R.id.listlang);
        menuPanel = root.findViewById(R.id.mainMenuLay);
        fancyButton = root.findViewById(R.id.btn_fancyFont);
        int[] buttons = {R.id.btndropdown, R.id.btn_emoji, R.id.notesButton, R.id.btn_language, R.id.btn_fancyFont,
                R.id.btnmic, R.id.btn_theme, R.id.btn_setting, R.id.closeImeButton, R.id.btn_abc,
                R.id.emojis_tab_1_people, R.id.emojis_tab_1_flower, R.id.emojis_tab_1_bell, R.id.emojis_tab_1_car,
                R.id.emojis_tab_1_symbol, R.id.addTemplate, R.id.changespeaklang, R.id.btn_speaklang1,
                R.id.btn_submenu_themes, R.id.btn_submenu_diy, R.id.btn_submenu_fontstyle, R.id.btn_submenu_language,
                R.id.btn_submenu_layout, R.id.btn_submenu_edit, R.id.btn_submenu_setting, R.id.btn_closedialog};
        // Each listed id must exist in kb_panels_green, since findViewById's result is used
        // without a null check.
        for (int id : buttons) {
            root.findViewById(id).setOnClickListener(this);
        }
        // The panel's delete repeats while held, like the keyboard's.
        root.findViewById(R.id.emojis_tab_1_delete).setOnTouchListener(new RepeatButtonListener(400, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There may be no bound field; deleteBack handles a selection and removes
                        // both halves of a surrogate pair.
                        InputConnection ic = ime.getCurrentInputConnection();
                        if (ic != null) {
                            ime.deleteBack(ic);
                        }
                    }
                }));
        // Built once per service and kept across re-attaches. Index i holds the texts of
        // Emoji.getCategory(i), the same array showEmoji hands to the grid, so a tap's grid
        // position is also its position in the list commitEmoji reads.
        if (ime.emojiLists == null) {
            ime.emojiLists = new ArrayList[5];
            for (int i = 0; i < 5; i++) {
                ime.emojiLists[i] = new ArrayList<String>(Arrays.asList(Emoji.texts(Emoji.getCategory(i))));
            }
        }
        fancyButtonState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btndropdown) {
            // Toggles the menu; it is shown with overKeys, so it takes half the keyboard height
            // above the keys.
            showPanel(menuPanel.getVisibility() == View.VISIBLE ? null : menuPanel, true);
        } else if (id == R.id.btn_emoji) {
            showEmoji(0);
        } else if (id == R.id.emojis_tab_1_people) {
            showEmoji(0);
        } else if (id == R.id.emojis_tab_1_flower) {
            showEmoji(1);
        } else if (id == R.id.emojis_tab_1_bell) {
            showEmoji(2);
        } else if (id == R.id.emojis_tab_1_car) {
            showEmoji(3);
        } else if (id == R.id.emojis_tab_1_symbol) {
            showEmoji(4);
        } else if (id == R.id.btn_abc || id == R.id.btn_closedialog) {
            // Hides whichever panel is open and brings the keys back.
            showPanel(null, false);
        } else if (id == R.id.notesButton) {
            showTemplates();
        } else if (id == R.id.addTemplate) {
            ime.addTemplate(typedText);
            addTemplate.setVisibility(View.GONE);
            // The adapter is rebuilt from TemplatsArray so the new template appears, this time
            // unfiltered.
            templatesAdapter = new TemplatesAdapterGreen(ime, KeypadGreenUtils.TemplatsArray);
            templateList.setAdapter(templatesAdapter);
            Toast.makeText(ime, R.string.successfully_template_added, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_language) {
            showLanguages();
        } else if (id == R.id.btn_fancyFont) {
            // Acts as a toggle: when fancy letters are on, one tap turns them off; when off, it
            // opens the set list instead of turning them on directly.
            if (KeypadGreenUtils.isApplyFancy) {
                KeypadGreenUtils.isApplyFancy = false;
                ime.kv.init();
                ime.onFancyFontChanged();
            } else {
                showFancyFonts();
            }
        } else if (id == R.id.btnmic) {
            showSpeak(true);
        } else if (id == R.id.changespeaklang) {
            showSpeak(true);
        } else if (id == R.id.btn_speaklang1) {
            showSpeak(false);
        } else if (id == R.id.btn_submenu_layout) {
            showLayouts();
        } else if (id == R.id.btn_submenu_edit) {
            showPanel(null, false);
            ime.showEditor();
        } else if (id == R.id.closeImeButton) {
            showPanel(null, false);
            ime.requestHideSelf(0);
        } else {
            // The remaining wired ids are the theme, setting and menu screen buttons; anything
            // openScreen does not match opens the general settings screen.
            openScreen(id);
        }
    }

    /**
     * The app's screens from the top bar and the menu. Home is told it was opened from the
     * keyboard; the language screen marks the way back (languageScreenOpened).
     */
    void openScreen(int id) {
        Intent intent;
        if (id == R.id.btn_submenu_themes || id == R.id.btn_theme) {
            intent = new Intent(ime, HomeActivity.class).putExtra("fromKbd", true);
        } else if (id == R.id.btn_submenu_diy) {
            intent = new Intent(ime, DiyCustomActivity.class).putExtra("NotificationFlg", false);
        } else if (id == R.id.btn_submenu_fontstyle) {
            intent = new Intent(ime, FontStyleActivity.class);
        } else if (id == R.id.btn_submenu_language) {
            SimpleGreenIME.languageScreenOpened = true;
            intent = new Intent(ime, LanguageActivity.class);
        } else {
            intent = new Intent(ime, GeneralSettingActivity.class);
        }
        // The screen is started from the service, which is not an activity, so Android requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Panels are closed first, so the keyboard comes back showing its keys.
        showPanel(null, false);
        ime.startActivity(intent);
        ime.requestHideSelf(0);
    }

    /**
     * Shows one panel (null: none). A panel takes the keys' place and height, or with
     * overKeys sits above the keys (templates, which filter by what the keys type).
     */
    void showPanel(View panel, boolean overKeys) {
        // Every panel but the chosen one is set GONE, which is what keeps at most one visible.
        View[] panels = {emojiPanel, templatePanel, langGrid, layoutGrid, speakPanel, menuPanel};
        for (View p : panels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        // Leaving the emoji panel drops the cached category, so the grid is rebuilt when it is
        // shown again.
        if (panel != emojiPanel) {
            emojiCategory = -1;
        }
        MyKeyboardView kv = ime.kv;
        // Before the first layout getHeight() is 0, so the height the settings give is used
        // instead. Example: with 900 px, the templates panel gets 450 px above the keys, while the
        // emoji panel gets the full 900 px and the keys are hidden.
        int height = kv.getHeight() > 0 ? kv.getHeight() : ime.keyboardHeight();
        panelFrame.getLayoutParams().height = overKeys ? height / 2 : height;
        panelFrame.setVisibility(panel == null ? View.GONE : View.VISIBLE);
        panelFrame.requestLayout();
        // The keys stay visible with no panel or with a panel over them, and are hidden when a
        // panel takes their place.
        kv.setVisibility(panel == null || overKeys ? View.VISIBLE : View.GONE);
    }

    boolean isShown(View panel) {
        // True only while both the frame and that panel are visible.
        return panelFrame.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * The emoji panel on one of its five categories (EmojiImageAdapterGreen sends taps to the
     * clickevent… method of that category).
     */
    void showEmoji(int category) {
        showPanel(emojiPanel, false);
        // Tapping the current category again only re-shows the panel and keeps the grid already
        // built.
        if (category == emojiCategory) {
            return;
        }
        emojiCategory = category;
        emojiPage.removeAllViews();
        GridView grid = (GridView) LayoutInflater.from(ime).inflate(R.layout.emoji_grid, emojiPage, false);
        Emoji[] emojis = Emoji.getCategory(category);
        // The category is passed so the adapter sends taps to that category's click method in the
        // service.
        grid.setAdapter(new EmojiImageAdapterGreen(ime, Emoji.drawableNames(emojis), Emoji.texts(emojis), category));
        emojiPage.addView(grid);
    }

    void showTemplates() {
        showPanel(templatePanel, true);
        // The add row stays hidden until the filter reports that nothing matched.
        addTemplate.setVisibility(View.GONE);
        templatesAdapter = new TemplatesAdapterGreen(ime, KeypadGreenUtils.TemplatsArray);
        templateList.setAdapter(templatesAdapter);
        filterTemplates();
    }

    /**
     * Filters the templates by the text typed on the current line.
     */
    void filterTemplates() {
        InputConnection ic = ime.getCurrentInputConnection();
        // Looks at most 200 characters back; with no connection or no text the filter text is
        // empty.
        CharSequence before = ic == null ? null : ic.getTextBeforeCursor(200, 0);
        String text = before == null ? "" : before.toString();
        // Only the current line counts: for "hi\nthere" this gives "there", and with no newline
        // lastIndexOf gives -1, so the whole text is used. onTemplateItemClick deletes this many
        // characters before the cursor.
        typedText = text.substring(text.lastIndexOf('\n') + 1);
        addTemplate.setVisibility(View.GONE);
        templatesAdapter.getFilter().filter(typedText);
    }

    /**
     * Called when the filter finds no template: offers the typed text as a new one.
     */
    void offerTemplate() {
        // The text is offered only while the template panel is open and the typed text is not
        // blank.
        if (templatePanel.getVisibility() == View.VISIBLE && typedText.trim().length() > 0) {
            txtTemp.setText(typedText);
            addTemplate.setVisibility(View.VISIBLE);
        }
    }

    void showLanguages() {
        // Refreshes the shared language adapter before the grid uses it.
        KeypadGreenUtils.setLangAdapter(ime);
        langGrid.setAdapter(KeypadGreenUtils.mainAdapter);
        showPanel(langGrid, false);
    }

    /**
     * The fancy-letter sets (a sample of each) in the language grid. A pick selects that set, keeps
     * it for the next start (SelectedFancyFont) and turns fancy letters on.
     */
    void showFancyFonts() {
        // The language grid is reused for the sets and gets its own item listener here.
        langGrid.setAdapter(new ArrayAdapter<String>(ime, R.layout.keypad_langs_item_green, R.id.textlang,
                FancyFont.FancyFontList));
        langGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes FancyFontList and is stored both in the static and in
                // prefs.
                KeypadGreenUtils.SelectedFancyFont = position;
                ime.prefs.edit().putInt("SelectedFancyFont", position).apply();
                FancyFont.setSelected(position);
                KeypadGreenUtils.isApplyFancy = true;
                // The panel is closed before the keys are re-initialised and redrawn with the
                // fancy glyphs.
                showPanel(null, false);
                ime.kv.init();
                ime.onFancyFontChanged();
            }
        });
        showPanel(langGrid, false);
    }

    void showLayouts() {
        // The list order must match the LAYOUT_ constants, since gridLayoutClick stores the tapped
        // position as the layout variant.
        layoutGrid.setAdapter(new HorizontalListAdapter(ime,
                new ArrayList<String>(Arrays.asList("default", "gap", "left", "right", "3key"))));
        showPanel(layoutGrid, false);
    }

    /**
     * The language list of voice input (speak) or of translation (!speak), with the choices shown
     * above it. The list is the one Home fills (ChangeLangWithName).
     */
    void showSpeak(boolean speak) {
        // Records in the shared statics which choice, voice or translate, this list is for.
        KeypadGreenUtils.speakLang = speak;
        showPanel(speakPanel, false);
        showSpeakChoice();
        // Until Home has filled ChangeLangWithName, the list keeps whatever adapter it had.
        if (KeypadGreenUtils.ChangeLangWithName != null) {
            speakList.setAdapter(new SpeakLangAdapter(ime, KeypadGreenUtils.ChangeLangWithName,
                    KeypadGreenUtils.screenWidth));
        }
    }

    void showSpeakChoice() {
        // Shows both choices at once, each as its name and its code.
        txtSpeakLang.setText("Voice: " + KeypadGreenUtils.selectSpeakLangName + " (" + KeypadGreenUtils.speakLangName
                + ")   Translate: " + KeypadGreenUtils.selectChangeLangName + " (" + KeypadGreenUtils.ChangeLangName + ")");
    }

    /**
     * The suggestion strip: one SuggestionHintAdapterGreen row per word; a tap puts the word in
     * place of the typed part. With no words the panel buttons show instead.
     */
    void showSuggestions(ArrayList<String> words) {
        // Earlier rows are cleared on every call, including when the list is null.
        hint.removeAllViews();
        boolean show = words != null && !words.isEmpty();
        if (show) {
            SuggestionHintAdapterGreen adapter = KeypadGreenUtils.setSuggestionAdapter(ime, words, 0,
                    KeypadGreenUtils.screenWidth);
            // The adapter only builds the row views and is never attached to the strip; at most 20
            // rows are added.
            for (int i = 0; i < adapter.getCount() && i < 20; i++) {
                View row = adapter.getView(i, null, hint);
                // A final copy so each row's listener commits its own word.
                final String word = adapter.getItem(i);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ime.pickSuggestion(word);
                    }
                });
                hint.addView(row);
            }
        }
        // The strip and the button bar swap, so exactly one of them is visible.
        hintScroll.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonsBar.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The fancy-font button shows only where fancy letters apply, marked while they are on.
     */
    void fancyButtonState() {
        // Shown only while isFancyFontDisplay is set; the service sets it for English.
        fancyButton.setVisibility(SimpleGreenIME.isFancyFontDisplay ? View.VISIBLE : View.GONE);
        fancyButton.setBackgroundResource(KeypadGreenUtils.isApplyFancy ? R.drawable.patti_bg_selected
                : android.R.color.transparent);
    }
}
