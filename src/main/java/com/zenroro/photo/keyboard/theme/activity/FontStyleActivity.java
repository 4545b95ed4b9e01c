/*
 * Shows the keyboard font names in a ListView backed by FontStyleAdapterGreen. onCreate sets up
 * the toolbar buttons, registers with NotifierFactory, and fills fontitems with addFontItems
 * before creating the adapter, so the adapter gets the complete list. No row click handling is set
 * in this class.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.FontStyleAdapterGreen;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;

import java.util.ArrayList;

public class FontStyleActivity extends AppCompatActivity implements IEventListener {
    /**
     * Stays null until addFontItems runs in onCreate.
     */
    ArrayList<String> fontitems = null;
    ListView fontlist;
    private FrameLayout native_container;

    /**
     * Called once from onCreate. It registers with the notifier that NotifierFactory returns for
     * id 4, so this activity receives eventNotify calls.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4)
                .registerListener(this, 1000);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fontstyle_activity);

        native_container = findViewById(R.id.native_container);
        registerAdsListener();

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.font_style));

        findViewById(R.id.BackButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivKeyBoard).setOnClickListener(v -> {
            startActivity(new Intent(FontStyleActivity.this, KeyboardTestActivity.class));
        });

        this.fontlist = findViewById(R.id.fontlist);
        // Must run before the adapter is created, because the adapter receives this list.
        addFontItems();
        this.fontlist.setAdapter(new FontStyleAdapterGreen(this, this.fontitems));
    }

    /**
     * Builds a new list on each call. The order sets each name's index: Default is 0 and Solid
     * Font is 32, out of 33 entries.
     */
    private void addFontItems() {
        this.fontitems = new ArrayList<>();
        this.fontitems.add("Default");
        this.fontitems.add("Serif-Regular");
        this.fontitems.add("Serif-Bold");
        this.fontitems.add("Serif-Italic");
        this.fontitems.add("Serif-Bolditalic");
        this.fontitems.add("Pica Fell Font");
        this.fontitems.add("fresco Font");
        this.fontitems.add("Baar Antropos Font");
        this.fontitems.add("Mordred Font");
        this.fontitems.add("Black Tea Font");
        this.fontitems.add("A Year Rain Font");
        this.fontitems.add("Type Writter Font");
        this.fontitems.add("Abric Flue Font");
        this.fontitems.add("Cursor Font");
        this.fontitems.add("DEC-Terminal Font");
        this.fontitems.add("Caligula Font");
        this.fontitems.add("Link Low Font");
        this.fontitems.add("Over Free Font");
        this.fontitems.add("Script Font");
        this.fontitems.add("Nudely Font");
        this.fontitems.add("Pillow Font");
        this.fontitems.add("Renault New Font");
        this.fontitems.add("Saginaw Font");
        this.fontitems.add("Monitor Font");
        this.fontitems.add("Gotohellvetica Font");
        this.fontitems.add("Appendix Font");
        this.fontitems.add("Sonica Sent Font");
        this.fontitems.add("Slot Cut Font");
        this.fontitems.add("CSI Cream Font");
        this.fontitems.add("Stepsalt Font");
        this.fontitems.add("light sallow Font");
        this.fontitems.add("Asa Regular Font");
        this.fontitems.add("Solid Font");
    }

    @Override
    public int eventNotify(int event, Object message) {
        // Answers 2 for event 1 and 3 for any other event, the same mapping as the other
        // activities in this package.
        switch (event) {
            case 1:
                return 2;

            default:
                return 3;
        }
    }
}
