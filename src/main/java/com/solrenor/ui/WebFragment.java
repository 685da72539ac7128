/*
 * Hosts a WebView that loads a URL passed in through the arguments, appending the signed-in user's
 * token to URLs it loads for its own hosts, and overlays floating action menus whose visibility
 * depends on the section and the login state. onCreate reads the arguments, and onCreateView binds
 * the views, configures the WebView client and builds the menus. onViewCreated then starts the
 * first load and subscribes to retry and refresh events from HomeNavigationBus until onDestroyView
 * clears them. loadWeb is the shared entry point: it checks connectivity, switches between the
 * loading, error and web views, and re-applies menu visibility. The inner WebViewClient intercepts
 * each navigation, loads it itself with a token where the host matches, and turns a token query
 * value into a new signed-in user.
 */
package com.solrenor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;
import com.solrenor.Models.Configuration;
import com.solrenor.Models.User;
import com.solrenor.R;
import com.solrenor.data.UserManager;
import com.solrenor.helper.NetUtils;
import com.solrenor.ui.myplus.MyPlusBus;
import com.solrenor.utils.Utilities;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

import java.util.Locale;

public class WebFragment extends Fragment implements INavigableHomeFragment {
    private static final String TAG = WebFragment.class.getSimpleName();
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.webFailNoConnection)
    TextView failNoConnection;
    @BindView(R.id.webFailMessage)
    TextView failMessage;
    @BindView(R.id.loading)
    FrameLayout loading;
    @BindView(R.id.webFailView)
    View failView;
    @BindView(R.id.webLoadingTextView)
    TextView loadingTextView;
    @BindView(R.id.fl_floating_blur)
    FrameLayout mFlFloatingBlur;
    /**
     * Holds the bus subscriptions made in onViewCreated; onDestroyView calls clear() rather than
     * dispose(), so the same container can accept new subscriptions when the view is recreated.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Start URL from the arguments; it is also the second host accepted by isAppHost and the
     * target of retry events.
     */
    private String mUrl;
    private FloatingActionMenu mFamLoggedIn;
    private FloatingActionMenu mFamLoggedOut;
    private FloatingActionButton mFabStartLoad;
    /**
     * Section shown by this fragment; the menus appear only when it is MyPlus, and it is attached
     * to fail and navigation events.
     */
    private HomeNavigationBus.Section page;

    /**
     * Stores the url, title and section in the argument bundle so they survive fragment
     * recreation; onCreate reads back url and page.
     */
    public static WebFragment newInstance(String url, String title, HomeNavigationBus.Section page) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", title);
        args.putSerializable("page",page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        mUrl = getArguments().getString("url");
        page = (HomeNavigationBus.Section) getArguments().getSerializable("page");
    }

    private void initFloatingButtons(View view) {
        // Reads the first stored Configuration for its theme colour; a row must exist or the
        // colour calls below throw. All uses of the result happen before realm.close().
        Realm realm = Realm.getDefaultInstance();
        final Configuration configuration = realm.where(Configuration.class).findFirst();

        com.github.clans.fab.FloatingActionButton signupBtn = view.findViewById(R.id.fab_signup);
        com.github.clans.fab.FloatingActionButton passwordBtn = view.findViewById(R.id.fab_password);
        com.github.clans.fab.FloatingActionButton learnBtn = view.findViewById(R.id.fab_learn_more);
        com.github.clans.fab.FloatingActionButton myAccountBtn = view.findViewById(R.id.fab_my_account);
        com.github.clans.fab.FloatingActionButton hole19Btn = view.findViewById(R.id.fab_hole_19);
        com.github.clans.fab.FloatingActionButton myGameBtn = view.findViewById(R.id.fab_my_game);
        com.github.clans.fab.FloatingActionButton myScoresBtn = view.findViewById(R.id.fab_my_scores);

        // Clicking publishes a fixed event code on MyPlusBus; only the scores action below makes
        // this button visible, and every other menu action hides it.
        mFabStartLoad = view.findViewById(R.id.fab_start_load);
        mFabStartLoad.setOnClickListener(v -> MyPlusBus.publish(5));

        setActionButtonColors(signupBtn, configuration);
        setActionButtonColors(passwordBtn, configuration);
        setActionButtonColors(learnBtn, configuration);
        setActionButtonColors(myAccountBtn, configuration);
        setActionButtonColors(hole19Btn, configuration);
        setActionButtonColors(myGameBtn, configuration);
        setActionButtonColors(myScoresBtn, configuration);

        mFamLoggedIn = view.findViewById(R.id.fam_loggedin);
        mFamLoggedOut = view.findViewById(R.id.fam_loggedout);

        setMenuButtonColors(mFamLoggedIn, configuration);
        setMenuButtonColors(mFamLoggedOut, configuration);
        realm.close();

        // Both menus share one toggle listener, which shows the blur overlay while either menu is
        // open.
        mFamLoggedIn.setOnMenuToggleListener(mOnMenuToggleListener);
        mFamLoggedOut.setOnMenuToggleListener(mOnMenuToggleListener);

        // Logged-out actions open pages full screen through Utilities rather than in this WebView,
        // then close the menu and hide the start-load button.
        signupBtn.setOnClickListener(v -> {
            openFullScreenURL("https://member.teeclub.example/register");
            mFamLoggedOut.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });
        passwordBtn.setOnClickListener(v -> {
            openFullScreenURL("https://member.teeclub.example/register/reset/");
            mFamLoggedOut.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });
        learnBtn.setOnClickListener(v -> {
            openFullScreenURL(Configuration.BASE_LEARN_MORE);
            mFamLoggedOut.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });

        myAccountBtn.setOnClickListener(v -> {
            // The token is appended here explicitly because this path bypasses loadWeb; lang is
            // the device language code, for example "en".
            openFullScreenURL(appendToken(String.format("https://member.teeclub.example/app/account/edit?lang=%s", Locale.getDefault().getLanguage())));
            mFamLoggedIn.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });
        hole19Btn.setOnClickListener(v -> {
            // The logged-in page actions load inside this WebView through loadWeb, which appends
            // the token itself.
            loadWeb(String.format("https://member.teeclub.example/app/h19?lang=%s", Locale.getDefault().getLanguage()));
            mFamLoggedIn.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });
        myGameBtn.setOnClickListener(v -> {
            loadWeb(String.format("https://member.teeclub.example/app/game?lang=%s", Locale.getDefault().getLanguage()));
            mFamLoggedIn.close(true);
            mFabStartLoad.setVisibility(View.GONE);
        });
        myScoresBtn.setOnClickListener(v -> {
            loadWeb(String.format("https://member.teeclub.example/app/game/scores?lang=%s", Locale.getDefault().getLanguage()));
            mFamLoggedIn.close(true);
            mFabStartLoad.setVisibility(View.VISIBLE);
        });

        refreshFloatingButtons();
    }

    /**
     * Uses the same configured colour for the normal, ripple and pressed states; Color.parseColor
     * throws IllegalArgumentException on an unparseable string.
     */
    private void setActionButtonColors(com.github.clans.fab.FloatingActionButton fabButton, Configuration configuration) {
        fabButton.setColorNormal(Color.parseColor(configuration.getColor()));
        fabButton.setColorRipple(Color.parseColor(configuration.getColor()));
        fabButton.setColorPressed(Color.parseColor(configuration.getColor()));
    }

    private void setMenuButtonColors(FloatingActionMenu fabMenu, Configuration configuration) {
        fabMenu.setMenuButtonColorNormal(Color.parseColor(configuration.getColor()));
        fabMenu.setMenuButtonColorRipple(Color.parseColor(configuration.getColor()));
        fabMenu.setMenuButtonColorPressed(Color.parseColor(configuration.getColor()));
    }

    private void openFullScreenURL(String url) {
        openFullScreenURL(url, getContext());
    }

    public static void openFullScreenURL(String urlToLoad, Context context) {
        Utilities.openFullScreenURL(urlToLoad, context);
    }


    private void refreshFloatingButtons() {
        // Returns early until the section and both menus exist, because loadWeb calls this too.
        if (page == null || mFamLoggedIn == null || mFamLoggedOut == null) return;

        // On MyPlus with a signed-in user, the logged-in menu shows and the start-load button
        // keeps its current visibility; signed out, only the logged-out menu shows. Any other
        // section hides all three.
        if (page.equals(HomeNavigationBus.Section.MyPlus)) {
            if (UserManager.isLoggedIn()) {
                mFamLoggedIn.setVisibility(View.VISIBLE);
                mFamLoggedOut.setVisibility(View.GONE);
            } else {
                mFamLoggedIn.setVisibility(View.GONE);
                mFamLoggedOut.setVisibility(View.VISIBLE);
                mFabStartLoad.setVisibility(View.GONE);

            }
        } else {
            mFamLoggedIn.setVisibility(View.GONE);
            mFamLoggedOut.setVisibility(View.GONE);
            mFabStartLoad.setVisibility(View.GONE);
        }
    }

    private FloatingActionMenu.OnMenuToggleListener mOnMenuToggleListener = new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean opened) {
            if (opened) {
                mFlFloatingBlur.setVisibility(View.VISIBLE);
            } else {
                mFlFloatingBlur.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        // Binding must come before setupWebViewClient and initFloatingButtons, which use the bound
        // views.
        ButterKnife.bind(this, rootView);
        setupWebViewClient();
        initFloatingButtons(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/century.ttf");
        loadingTextView.setTypeface(type);
        failNoConnection.setTypeface(type);
        failMessage.setTypeface(type);
        // The first load runs here, after the views are bound and the client is installed.
        loadWeb(mUrl);

        // A retry reloads the start URL through a fresh connectivity check, while a refresh
        // reloads the current page directly without checking connectivity.
        subscriptions.add(HomeNavigationBus.getWebRetry().subscribe(n -> loadWeb(mUrl)));
        subscriptions.add(HomeNavigationBus.getWebRefresh().subscribe(n -> webView.reload()));
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    private void loadWeb(String url) {
        // When connected, shows the web view and the spinner, then loads the URL with its token,
        // or reloads the current page when url is null. When offline, shows the error view
        // instead. onPageFinished hides the spinner later.
        if (NetUtils.isConnected(getContext())) {
            failView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            if (url != null)
                webView.loadUrl(appendToken(url));
            else
                webView.reload();
        } else {
            showError();
        }
        refreshFloatingButtons();
    }

    private void showError() {
        failView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        // Reports the failure with this section and a null URL.
        HomeNavigationBus.publishWebFail(new Pair<HomeNavigationBus.Section, String>(page, null));
    }

    @Override
    public boolean handleBack() {
        // Returns true only when the WebView consumed the back press by stepping back in its
        // history.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    private void setupWebViewClient() {
        // Enables JavaScript and zoom and installs the intercepting client that handles tokens and
        // navigation events.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
    }

    private boolean isAppHost(String url) {
        // Accepts the fixed member host, or the host of the start URL, case-insensitively. A URL
        // without a host returns false, and a null mUrl makes the second comparison false.
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase("member.teeclub.example")) return true;
        String baseHost = mUrl != null ? Uri.parse(mUrl).getHost() : null;
        return host.equalsIgnoreCase(baseHost);
    }

    private String appendToken(String url) {
        // Returns the URL unchanged when signed out or when it already contains "tk=". Otherwise
        // it appends with "?" or "&": ".../h19?lang=en" becomes ".../h19?lang=en&tk=<token>". It
        // relies on a cached user existing whenever isLoggedIn is true.
        if (!UserManager.isLoggedIn() || url.contains("tk=")) return url;
        User user = UserManager.getCachedSignedInUser();
        String newUrl = url;
        if (!newUrl.contains("?")) {
            newUrl += "?tk=" + user.getToken();
        } else {
            newUrl += "&tk=" + user.getToken();
        }
        return newUrl;
    }

    @Override
    public boolean canGoBack() {
        // The null check covers calls made before the view is bound.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Clears the back history, blanks the view and installs a fresh client with its counters reset
     * before loading; mUrl is unchanged, so retries still go to the original start URL.
     */
    public void clearHistoryAndLoad(String url) {
        if (webView == null) return;
        webView.clearHistory();
        webView.clearView();
        webView.setWebViewClient(new MyWebViewClient());
        loadWeb(url);
    }

    private class MyWebViewClient extends WebViewClient {
        private final boolean noRedirect = true;
        /**
         * Counts navigations in progress: incremented for each intercepted URL, raised to at least
         * 1 when a page starts, decremented when one finishes.
         */
        private int running = 0;
        private boolean initialPage = true;
        boolean first = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation is reported with the section and the raw URL before it loads.
            HomeNavigationBus.publishNavigatedDown(new Pair<HomeNavigationBus.Section, String>(page, url));
            running++;
            boolean appHost = isAppHost(url);
            // Loads the URL itself and returns true so the WebView does not load it a second time;
            // only app hosts get the token appended.
            view.loadUrl(appHost ? appendToken(url) : url);
            initialPage = false;

            if (appHost && url.contains("token=")) {
                // Everything after the first "token=" to the end of the URL becomes the new user's
                // token, for example "...?token=abc" yields "abc"; a fixed event code is then
                // published on MyPlusBus.
                String tkn = url.substring(url.indexOf("token=") + "token=".length());
                User u = new User();
                u.setToken(tkn);
                UserManager.setSignedInUser(u);
                MyPlusBus.publish(0);
            }
            // Mask session tokens before logging
            Log.d(TAG, "shouldOverrideUrlLoading: " + url.replaceAll("(tk|token)=[^&]*", "$1=***"));
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24+ overload delegates to the string overload so both share the same
            // interception logic.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Ensures that a load started without interception, such as the first loadUrl, still
            // counts as one running page.
            running = Math.max(running, 1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (--running == 0) {
                if (!first) {
                    first = true;
                }
            }
            // Hides the spinner one second after each finished page, whatever the counter says;
            // the Handler binds to the UI thread's looper, where WebViewClient callbacks run.
            new Handler().postDelayed(() -> loading.setVisibility(View.GONE), 1000);
        }


        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // The API 23+ overload unpacks the request and error into the same arguments as the
            // legacy overload, and both go to handleError.
            super.onReceivedError(view, req, rerr);
            Uri uri = req.getUrl();
            String error = rerr.getDescription().toString();
            int code = rerr.getErrorCode();
            handleError(view, code, error, uri);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleError(view, errorCode, description, Uri.parse(failingUrl));
        }

        private void handleError(WebView view, int errorCode, String description,
                                 Uri failingUri) {
            String host = failingUri.getHost();
            String scheme = failingUri.getScheme();
        }
    }


}
