/*
 * Shows the full list of keyboard languages in a ListView, through LangsAdapterGreen. The toolbar
 * leads back, or to the keyboard test screen. Before the list is built, the shared
 * KeypadGreenUtils.selectedLanguages is seeded with three English layouts if it is empty.
 * KeypadGreenUtils.setLangAdapter then runs on this activity. The activity also registers with
 * notifier 4 and answers its events through eventNotify.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.LangsAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;

import java.util.ArrayList;

public class LanguageActivity extends AppCompatActivity implements IEventListener {
    ListView langlist;
    /**
     * Starts empty for each new activity instance and is filled once per onCreate by addLanguages.
     * The adapter reads from this list.
     */
    ArrayList<String> langs = new ArrayList<>();
    private FrameLayout native_container;

    /**
     * Registers with notifier 4 from the NotifierFactory singleton, passing 1000. Callbacks arrive
     * in eventNotify.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        native_container = findViewById(R.id.native_container);
        registerAdsListener();

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.languages));
        findViewById(R.id.BackButton).setOnClickListener(view -> {
            onBackPressed();
        });

        findViewById(R.id.ivKeyBoard).setOnClickListener(view -> {
            Intent intent = new Intent(this, KeyboardTestActivity.class);
            startActivity(intent);
        });
        StringBuilder stringBuilder = new StringBuilder();

        // Seeding only happens when nothing is selected yet, so a saved selection is never
        // overwritten. Each entry is a name, a dot and an index: "English" + ".0" gives
        // "English.0", then "English(AZERTY).1" and "English(QWERTZ).2". A fresh StringBuilder is
        // used for each entry so the names do not run together.
        if (KeypadGreenUtils.selectedLanguages.size() <= 0) {
            KeypadGreenUtils.selectedLanguages.add(stringBuilder.append("English").append(".0").toString());
            stringBuilder = new StringBuilder();
            KeypadGreenUtils.selectedLanguages.add(stringBuilder.append("English(AZERTY)").append(".1").toString());
            stringBuilder = new StringBuilder();
            KeypadGreenUtils.selectedLanguages.add(stringBuilder.append("English(QWERTZ)").append(".2").toString());

            // Called only after the three defaults are in place, and only on this seeding path.
            KeypadGreenUtils.setLangAdapter(this);
        }
        this.langlist = findViewById(R.id.listlang);
        addLanguages();
        // Must follow addLanguages. The adapter is given the filled langs list.
        this.langlist.setAdapter(new LangsAdapterGreen(this, this.langs));
    }

    /**
     * Appends the display names in a fixed order, and their positions in langs are the rows the
     * adapter shows. The first three match the names seeded into selectedLanguages at indexes 0 to
     * 2. A second call would append every name again.
     */
    public void addLanguages() {
        this.langs.add("English");
        this.langs.add("English(AZERTY)");
        this.langs.add("English(QWERTZ)");
        this.langs.add("Arabic");

        this.langs.add("Bulgarian");
        this.langs.add("Catalan");

        this.langs.add("Croatian");
        this.langs.add("Czech");
        this.langs.add("Danish");

        this.langs.add("Dutch");
        this.langs.add("Dutch(België)");
        this.langs.add("French");

        this.langs.add("Finnish");
        this.langs.add("Georgian");
        this.langs.add("German");

        this.langs.add("Greek");
        this.langs.add("Hebrew");
        this.langs.add("Hindi");

        this.langs.add("Hungarian");
        this.langs.add("Indonesian");
        this.langs.add("Italian");

        this.langs.add("Japanese");
        this.langs.add("Korean");
        this.langs.add("Korean(한국어)");

        this.langs.add("Lithuanian");
        this.langs.add("Malay");
        this.langs.add("Norwegian");

        this.langs.add("Persian");
        this.langs.add("Polish");
        this.langs.add("Portuguese");

        this.langs.add("Romanian");
        this.langs.add("Russian");

        this.langs.add("Serbian");
        this.langs.add("Spanish");
        this.langs.add("Slovak");

        this.langs.add("Swedish");
        this.langs.add("Tagalog");
        this.langs.add("Thai");

        this.langs.add("Turkish");
        this.langs.add("Turkish(F key)");
        this.langs.add("Ukrainian");

        this.langs.add("Urdu");
        this.langs.add("Vietnamese");
        this.langs.add("倉頡");

        this.langs.add("注音");
        this.langs.add("速頡");
        this.langs.add("Belarusian");

        this.langs.add("Estonian");
        this.langs.add("Icelandic");
        this.langs.add("Kirghiz");

        this.langs.add("Latvian");
        this.langs.add("Macedonain");
    }

    @Override
    public int eventNotify(int eventId, Object eventData) {
        // Returns 2 for event id 1 and 3 for any other id, whatever the event data.
        return eventId == 1 ?
                2 :
                3;
    }
}
