package com.easy.cool.next.home.screen.desktop.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.SearchEngine;
import com.easy.cool.next.home.screen.SearchEngineRegistry;
import com.easy.cool.next.home.screen.SearchHistoryDao;
import com.easy.cool.next.home.screen.SearchPrefs;

import java.util.Map;

/**
 * The search panel over the desktop: a search field, filled with the opener's text
 * ("searching.string"); the IME search action keeps the text in the search history (while the
 * history setting is on) and opens the chosen search engine's results for it (a web search when
 * no engine has an address).
 */
public class SearchLayoutContainer extends FrameLayout implements Overlay {

    private final EditText searchField;

    public SearchLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search(searchField.getText().toString());
            return true;
        });
        addView(searchField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setSearchText(String text) {
        searchField.setText(text == null ? "" : text);
        searchField.setSelection(searchField.getText().length());
    }

    private void search(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (SearchPrefs.isSearchHistoryEnabled()) {
            SearchHistoryDao.saveQuery(text.trim());
        }
        SearchEngine engine = SearchEngineRegistry.getSelected();
        String url = engine == null ? null : engine.getSearchUrl();
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            // The engine chosen in the search settings: its address ends with the query parameter.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + Uri.encode(text.trim())));
        } else {
            intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, text.trim());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (RuntimeException e) {
            // No activity answers web searches on this phone.
        }
    }

    @Override
    public void open(Map<String, Object> args) {
        Object text = args == null ? null : args.get("searching.string");
        setSearchText(text instanceof String ? (String) text : "");
        setVisibility(VISIBLE);
        searchField.requestFocus();
    }

    @Override
    public void hide(boolean animated) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "Search";
    }

    /** The launcher goes away: the field lets go of its text and listener. */
    public void release() {
        searchField.setOnEditorActionListener(null);
        searchField.setText("");
    }
}
