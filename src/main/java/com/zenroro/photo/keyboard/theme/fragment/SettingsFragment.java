/*
 * Builds the settings screen. Each row in the inflated layout gets a click handler that opens one
 * of several things: a settings activity, a share chooser, the rating dialog, an email composer or
 * the privacy policy page. On every view creation the fragment registers itself as a listener with
 * notifier 4 and answers its callbacks through eventNotify. It also opens the THEME_PREFS
 * SharedPreferences and publishes them, with an editor, in static fields that other classes can
 * reach once a view has been created. Row handlers that leave the app catch
 * ActivityNotFoundException, so a missing target app is reported or ignored instead of thrown.
 */
package com.zenroro.photo.keyboard.theme.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenroro.photo.keyboard.theme.R;
import com.zenroro.photo.keyboard.theme.activity.DisplaySettingActivity;
import com.zenroro.photo.keyboard.theme.activity.FancyTextActivity;
import com.zenroro.photo.keyboard.theme.activity.FontColorSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.FontStyleActivity;
import com.zenroro.photo.keyboard.theme.activity.GeneralSettingActivity;
import com.zenroro.photo.keyboard.theme.activity.LanguageActivity;
import com.zenroro.photo.keyboard.theme.activity.SoundSettingActivity;
import com.zenroro.photo.keyboard.theme.keyboard.utils.KeypadGreenUtils;
import com.zenroro.photo.keyboard.theme.notifier.IEventListener;
import com.zenroro.photo.keyboard.theme.notifier.NotifierFactory;
import com.zenroro.photo.keyboard.theme.utils.AnalyticsEvent;
import com.zenroro.photo.keyboard.theme.utils.Logger;
import com.zenroro.photo.keyboard.theme.utils.rating.RatingDialogKt;

import java.util.HashMap;

public class SettingsFragment extends Fragment implements IEventListener {

    /**
     * Static, so every instance of this fragment and any other class share one reference. It stays
     * null until onCreateView first runs, and each later view creation replaces it.
     */
    public static SharedPreferences prefs;
    /**
     * Editor taken from prefs at the same moment. Changes made through it take effect only after
     * apply or commit is called.
     */
    public static SharedPreferences.Editor edit;
    private FrameLayout native_container1;
    private FrameLayout native_container;

    @Override
    public int eventNotify(int eventType, Object data) {
        // event 1 (ads loaded): unregister (2); otherwise keep listening (3)
        switch (eventType) {
            case 1:
                getActivity();
                return 2;
        }
        return 3;
    }

    /**
     * Registers this fragment with notifier 4, passing 1000 as the second argument. It is called
     * from every onCreateView, so a recreated view registers again.
     */
    private void registerAdsListener() {
        NotifierFactory.getInstance()
                .getNotifier(4)
                .registerListener(this, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        this.native_container1 = view.findViewById(R.id.native_container1);
        this.native_container = view.findViewById(R.id.native_container);
        this.registerAdsListener();
        // This is the same THEME_PREFS file read through KeypadGreenUtils.
        prefs = requireActivity().getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        edit = prefs.edit();
        // Most rows log an AnalyticsEvent tag before acting, so the event is recorded even when
        // the following activity start fails.
        view.findViewById(R.id.linDisplay).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_DISPLAY.getTag());
            startActivity(new Intent(getActivity(), DisplaySettingActivity.class));
        });
        view.findViewById(R.id.linSound).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_SOUND.getTag());
            startActivity(new Intent(getActivity(), SoundSettingActivity.class));
        });
        view.findViewById(R.id.linFontColor).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_FONT_COLORS.getTag());
            startActivity(new Intent(getActivity(), FontColorSettingActivity.class));
        });
        view.findViewById(R.id.linFancyText).setOnClickListener(v -> {
            // The fancy text row logs through onClickFancyTextLog, which attaches a parameter map,
            // instead of logging a bare tag.
            onClickFancyTextLog();
            startActivity(new Intent(getActivity(), FancyTextActivity.class));
        });
        view.findViewById(R.id.linFontStyle).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_FONT_STYLE.getTag());
            startActivity(new Intent(getActivity(), FontStyleActivity.class));
        });
        view.findViewById(R.id.linLanguage).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_LANGUAGE.getTag());
            startActivity(new Intent(getActivity(), LanguageActivity.class));
        });
        view.findViewById(R.id.linGereral).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_GENERAL.getTag());
            startActivity(new Intent(getActivity(), GeneralSettingActivity.class));
        });
        view.findViewById(R.id.linShare).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_SHARE.getTag());
            // The link string is joined directly to the package name with no separator, so
            // R.string.app_link must end exactly where the package name belongs. The leading
            // newline puts the link on its own line after the share message.
            String appUrl = "\n" + getString(R.string.app_link) + requireActivity().getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, requireActivity().getString(R.string.share_app_message) + appUrl);

            // A plain-text type lets any app that accepts shared text appear in the chooser.
            intent.setType("text/plain");
            try {
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        view.findViewById(R.id.linRate).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_RATE_UP.getTag());
            RatingDialogKt.RatingDialog(getActivity());
        });
        view.findViewById(R.id.linContactus).setOnClickListener(v -> {
            Logger.INSTANCE.d(AnalyticsEvent.SETTING_CONTACT_US.getTag());
            // Tries three steps in order. First comes a SENDTO intent with a bare mailto: URI,
            // which only email apps handle. If no app takes it, a SEND intent typed message/rfc822
            // is shown through a chooser. If that also fails, a long Toast shows the address so
            // the user can write to it by hand.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            // The recipient goes into EXTRA_EMAIL as a one-element array because that extra is
            // read as a String array, not a single String.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});
            intent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
                    // The body text is empty, so the composer opens with only the address and
                    // subject filled in.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(requireContext(), "No email app available. Please install an email app or contact us at: " + getString(R.string.email_address), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Opens the policy URL in whatever app handles ACTION_VIEW for it; with no such app, a
        // short Toast is shown instead of crashing. Unlike the other rows, this one logs no
        // analytics tag.
        view.findViewById(R.id.linPolicy).setOnClickListener(v -> {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(getString(R.string.privacy_policy_url)));
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        requireContext(),
                        R.string.no_browser_info,
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        return view;
    }

    /**
     * Logs the FANCY_TEXT tag with the map {source=setting} attached to the event.
     */
    private void onClickFancyTextLog() {
        HashMap<String, String> logParam = new HashMap<>();
        logParam.put("source", "setting");
        Logger.INSTANCE.d(AnalyticsEvent.FANCY_TEXT.getTag(), logParam);
    }
}
