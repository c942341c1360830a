package com.easy.cool.next.home.screen;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Drives an app search from a text field: every change of the text asks the searcher again and
 * the results go to the listener. An empty text ends the search (null query).
 */
public class SearchHost implements TextWatcher {

    public interface ResultListener {
        void onResults(String query, ArrayList<ComponentKey> keys);
    }

    private final AppSearcher searcher;
    private final ResultListener listener;

    public SearchHost(AppSearcher searcher, ResultListener listener) {
        this.searcher = searcher;
        this.listener = listener;
    }

    public void attach(EditText field) {
        field.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString().trim();
        searcher.cancel(true);
        searcher.search(query.isEmpty() ? null : query, listener);
    }
}
