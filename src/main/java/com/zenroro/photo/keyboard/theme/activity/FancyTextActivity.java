/*
 * Feeds the text typed in an EditText, plus a tab number of 1, 2 or 3, to ViewTextStyleAdapter,
 * which fills a ListView. The typed text is kept in name and the active tab in type. Every edit,
 * tab click or clear passes both to the adapter through setName. Tapping a row opens a dialog
 * whose listeners copy the row's displayed string, share it, or close the dialog. Each tab handler
 * highlights its own label and greys the other two, so only one tab looks selected at a time.
 */
package com.zenroro.photo.keyboard.theme.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.keyboard.adapter.ViewTextStyleAdapter;
import com.zenroro.photo.keyboard.theme.keyboard.common.Globle;
import com.zenroro.photo.keyboard.theme.keyboard.utils.SessionManager;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;

/**
 * Registered with NotifierFactory as an IEventListener. The name and type fields are the state
 * shared by the tab handlers, the text watcher and the clear button.
 */
public class FancyTextActivity extends AppCompatActivity implements IEventListener {
    ImageView clear;
    EditText editText;
    ListView listView;
    LinearLayout ll_tab_one, ll_tab_three, ll_tab_two;
    ViewTextStyleAdapter mViewTextStyleAdapter;
    /**
     * Text handed to the adapter. It starts as the font_style string and goes back to it whenever
     * the input box is emptied.
     */
    String name;
    public SessionManager session;
    TextView tabOneText, tabThreeText, tabTwoText;
    /**
     * Active tab number, set only by the three tab handlers. It starts at 1, so the first tab's
     * mode is used before any click.
     */
    int type = 1;
    private FrameLayout native_container;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fancytext_activity);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Placeholder text, so the list has something to show before the user types.
        name = getString(R.string.font_style);

        native_container = findViewById(R.id.native_container);
        // After this call, the activity receives events through eventNotify.
        registerAdsListener();

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.fancy_text_title));

        findViewById(R.id.BackButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivKeyBoard).setOnClickListener(v -> {
            startActivity(new Intent(FancyTextActivity.this, KeyboardTestActivity.class));
        });

        this.tabOneText = findViewById(R.id.myTextView_Bold_TAB);
        this.tabTwoText = findViewById(R.id.myTextView_Bold);
        this.tabThreeText = findViewById(R.id.mytextbold);

        this.ll_tab_one = findViewById(R.id.ll_tab_one);
        this.ll_tab_two = findViewById(R.id.ll_tab_two);
        this.ll_tab_three = findViewById(R.id.ll_tab_three);

        this.editText = findViewById(R.id.textView);
        this.clear = findViewById(R.id.clear);
        this.listView = findViewById(R.id.listView);
        this.session = new SessionManager(this);
        // The adapter is built with the placeholder and type 1. Later changes reach it only
        // through setName.
        this.mViewTextStyleAdapter = new ViewTextStyleAdapter(this, Globle.font, Globle.myArray, this.name, this.type);
        this.listView.setAdapter(this.mViewTextStyleAdapter);
        this.listView.setOnItemClickListener(new TextItemClickListener());
        this.editText.addTextChangedListener(new TextInputWatcher());
        this.clear.setOnClickListener(new ClearClickListener());
        this.ll_tab_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Background 0 removes the strip drawable, so only this tab keeps the highlight.
                tabOneText.setBackgroundResource(R.drawable.icon_home_tab_strip);
                tabOneText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.white));
                tabTwoText.setBackgroundResource(0);
                tabTwoText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                tabThreeText.setBackgroundResource(0);
                tabThreeText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                // The current name is passed along, so switching tabs keeps whatever the user has
                // typed.
                type = 1;
                mViewTextStyleAdapter.setName(name, type);
            }
        });
        this.ll_tab_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOneText.setBackgroundResource(0);
                tabOneText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                tabTwoText.setBackgroundResource(R.drawable.icon_home_tab_strip);
                tabTwoText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.white));
                tabThreeText.setBackgroundResource(0);
                tabThreeText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                // Same pattern as the first tab, with the highlight on the second label and type
                // 2.
                type = 2;
                mViewTextStyleAdapter.setName(name, type);
            }
        });
        this.ll_tab_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOneText.setBackgroundResource(0);
                tabOneText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                tabTwoText.setBackgroundResource(0);
                tabTwoText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.grey_100));
                tabThreeText.setBackgroundResource(R.drawable.icon_home_tab_strip);
                tabThreeText.setTextColor(FancyTextActivity.this.getResources().getColor(R.color.white));
                // Same pattern again, with the highlight on the third label and type 3.
                type = 3;
                mViewTextStyleAdapter.setName(name, type);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps name in step with the EditText on every change. Only onTextChanged does any work.
     */
    class TextInputWatcher implements TextWatcher {
        TextInputWatcher() {
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
            FancyTextActivity.this.name = text.toString();
            // When the box becomes empty, for example after deleting the last character or
            // pressing clear, name goes back to the placeholder instead of an empty string.
            if (FancyTextActivity.this.editText.getText().toString().isEmpty()) {
                FancyTextActivity.this.name = FancyTextActivity.this.getString(R.string.font_style);
            } else {
                FancyTextActivity.this.mViewTextStyleAdapter.setName(FancyTextActivity.this.name, FancyTextActivity.this.type);
            }
            Log.e("====", "onTextChanged1: " + FancyTextActivity.this.type);
            // Runs in both branches, so the adapter also receives the placeholder after the box is
            // emptied.
            FancyTextActivity.this.mViewTextStyleAdapter.setName(FancyTextActivity.this.name, FancyTextActivity.this.type);
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Opens a share dialog for the tapped row. Each nested listener captures the row text and,
     * where it closes the dialog, the dialog itself.
     */
    class TextItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Copies to the clipboard through Globle.setClipboard, logs the copy event, shows a toast
         * and closes the dialog.
         */
        class CopyClickListener implements View.OnClickListener {
            final Dialog dialog;
            final String text;

            CopyClickListener(String text, Dialog dialog) {
                this.text = text;
                this.dialog = dialog;
            }

            public void onClick(View view) {
                Globle.setClipboard(FancyTextActivity.this, this.text);
                Logger.INSTANCE.d(AnalyticsEvent.FANCY_TEXT_COPY.getTag());
                Toast.makeText(FancyTextActivity.this, FancyTextActivity.this.getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                this.dialog.dismiss();
            }
        }

        /**
         * Logs the share event before handing the text to Globle.shareToWhatsApp, then closes the
         * dialog.
         */
        class WhatsAppClickListener implements View.OnClickListener {
            final Dialog dialog;
            final String text;

            WhatsAppClickListener(String text, Dialog dialog) {
                this.text = text;
                this.dialog = dialog;
            }

            public void onClick(View view) {
                Logger.INSTANCE.d(AnalyticsEvent.FANCY_TEXT_SHARE_WHATSAPP.getTag());
                Globle.shareToWhatsApp(FancyTextActivity.this, this.text);
                this.dialog.dismiss();
            }
        }

        /**
         * Holds no dialog, unlike the copy and close listeners, so the dialog stays open after
         * sharing through Globle.shareText.
         */
        class ShareClickListener implements View.OnClickListener {
            final String text;

            ShareClickListener(String text) {
                this.text = text;
            }

            public void onClick(View view) {
                Logger.INSTANCE.d(AnalyticsEvent.FANCY_TEXT_SHARE.getTag());
                Globle.shareText(FancyTextActivity.this, this.text);
            }
        }

        /**
         * Only closes the dialog; nothing is copied or shared.
         */
        class CloseClickListener implements View.OnClickListener {
            final Dialog dialog;

            CloseClickListener(Dialog dialog) {
                this.dialog = dialog;
            }

            public void onClick(View view) {
                this.dialog.dismiss();
            }
        }

        TextItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Reads the text from the tapped row's own view rather than from the input box, so
            // every action uses exactly what that row displays.
            String rowText = ((TextView) view.findViewById(R.id.textView)).getText().toString();
            if (rowText == null) {
                Toast.makeText(FancyTextActivity.this, FancyTextActivity.this.getString(R.string.please_select_text), Toast.LENGTH_SHORT).show();
                return;
            }
            // A new dialog is created on each tap, and its listeners are bound to that tap's text.
            final Dialog dialog = new Dialog(FancyTextActivity.this);
            // Removes the dialog title. Window features must be requested before
            // setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.share_dialog);
            // Lets the back key close the dialog as well as the close icon.
            dialog.setCancelable(true);
            dialog.findViewById(R.id.btn_copy_dialog).setOnClickListener(new CopyClickListener(rowText, dialog));
            dialog.findViewById(R.id.btn_whatsapp).setOnClickListener(new WhatsAppClickListener(rowText, dialog));
            dialog.findViewById(R.id.btn_share_dialog).setOnClickListener(new ShareClickListener(rowText));
            dialog.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(dialog));
            dialog.show();
            // Logged when the dialog opens, whether or not any action is taken afterwards.
            Logger.INSTANCE.d(AnalyticsEvent.APPLY_FANCY_TEXT.getTag());
        }
    }

    /**
     * Puts the placeholder back and empties the input box.
     */
    class ClearClickListener implements View.OnClickListener {
        ClearClickListener() {
        }

        public void onClick(View view) {
            FancyTextActivity.this.name = FancyTextActivity.this.getString(R.string.font_style);
            // Emptying the field fires TextInputWatcher, which already resets name and calls
            // setName. The calls below repeat this with the same values.
            FancyTextActivity.this.editText.setText(null);
            Log.e("====", "onTextChanged2: " + FancyTextActivity.this.type);
            FancyTextActivity.this.mViewTextStyleAdapter.setName(FancyTextActivity.this.name, FancyTextActivity.this.type);
            // Asks the ListView to redraw its rows from the adapter.
            FancyTextActivity.this.mViewTextStyleAdapter.notifyDataSetChanged();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public int eventNotify(int event, Object message) {
        // Answers 2 for event 1 and 3 for any other event. The other activities in this package
        // use the same mapping.
        switch (event) {
            case 1:
                return 2;

            default:
                return 3;
        }
    }

    /**
     * Called once from onCreate. It registers with the notifier that NotifierFactory returns for
     * id 4.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance().getNotifier(4)
                .registerListener(this, 1000);
    }
}
