/*
 * Shows a list of seven language names under a "Translates" title, built through
 * TranslatesAdapterGreen. Before building the list, onCreate seeds
 * KeypadGreenUtils.selectedLanguages with three English entries when it is empty and then calls
 * setLangAdapter, so the shared selection is non-empty afterwards. The back button returns to the
 * previous screen.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.TranslatesAdapterGreen;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;

import java.util.ArrayList;

public class TranslateActivity extends AppCompatActivity implements IEventListener {

    ListView langlist;
    ArrayList<String> langs = new ArrayList<>();
    private FrameLayout native_container;

    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4).
                registerListener(this, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        native_container = findViewById(R.id.native_container);
        registerAdsListener();
        TextView textView = findViewById(R.id.tvToolbarTitle);
        textView.setText("Translates");
        // INVISIBLE hides the icon but keeps its space in the layout.
        findViewById(R.id.ivKeyBoard).setVisibility(View.INVISIBLE);

        findViewById(R.id.BackButton).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.ivKeyBoard).setOnClickListener(view -> {
            Intent intent = new Intent(TranslateActivity.this, KeyboardTestActivity.class);
            startActivity(intent);
        });

        // Entries take the form of a name, a dot, then a number, as in "English.0". Seeding
        // happens only when the list is empty, so an existing selection is kept as is.
        if (KeypadGreenUtils.selectedLanguages.size() <= 0) {
            KeypadGreenUtils.selectedLanguages.add("English.0");
            KeypadGreenUtils.selectedLanguages.add("English(AZERTY).1");
            KeypadGreenUtils.selectedLanguages.add("English(QWERTZ).2");
            KeypadGreenUtils.setLangAdapter(TranslateActivity.this);
        }
        langlist = findViewById(R.id.listlang);
        // langs belongs to this activity instance and is filled here once per onCreate, so the
        // list shows the seven names from addLanguages in that order.
        addLanguages();
        langlist.setAdapter(new TranslatesAdapterGreen(
                TranslateActivity.this, langs));

    }

    public void addLanguages() {
        langs.add("English");
        langs.add("French");
        langs.add("German");
        langs.add("Italian");
        langs.add("Portuguese");
        langs.add("Russian");
        langs.add("Spanish");
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // Returns 2 only for event type 1 and 3 for any other type. data is ignored.
        return eventType == 1 ? 2 : 3;
    }
}
