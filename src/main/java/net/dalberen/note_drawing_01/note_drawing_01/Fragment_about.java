/*
 * Shows a bundled HTML about page in a WebView, choosing the page from the saved language option.
 * Any link tapped inside the page opens through an ACTION_VIEW intent, so the linked page shows
 * outside the WebView.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class Fragment_about extends Fragment {

    private WebView browser = null;
    common common=new common();
    set_option set_option_2=new set_option();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // レイアウトからフラグメントを生成する。
        View fragmentLayout = inflater
                .inflate(R.layout.fragment_about, container, false);

        // Each row of the language table is picked by the stored lang option, and column 1 of that
        // row holds the language code read below.
        String[][] values=common.get_lang_ary();
        set_option_2.get_option(getContext());
        String URL=null;
        String lang_url=values[Integer.valueOf(set_option_2.lang)][1];
        // A code of "ja" selects the Japanese page and any other non-empty code selects the
        // English page. A null or empty code falls back to the asset folder root.
        if(lang_url!=null&&!lang_url.equals("")) {
            if (lang_url.equals("ja")) {
                URL = "file:///android_asset/" + "about_jp.html";
            } else {
                URL = "file:///android_asset/" + "about_eng.html";
            }
        } else {
            URL = "file:///android_asset/";
        }

        ///////////////////////////////////////////////////////////////
        // WebView
        ///////////////////////////////////////////////////////////////
        webView = (WebView)fragmentLayout.findViewById(R.id.webView_abount);

        // Loading a page with loadUrl does not go through shouldOverrideUrlLoading, so the chosen
        // asset page still opens inside the WebView even though the client is set afterwards.
        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient(){
            // 画面内リンクからリンク先に飛んだ時に呼ばれる。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // If no app can handle the link, the exception is only printed. Because true is
                // returned either way, the WebView never navigates away from the about page.
                try {
                    // ブラウザ起動
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // trueしか返さない
                return true;
            }
        });
        return fragmentLayout;
    }
    //----------------------------------------------
    // フィールド
    //----------------------------------------------
    WebView webView;
}
