/*
 * A vertical RecyclerView that shows a looping ticker of announcement lines. Its adapter holds a
 * fixed list of addresses, masks each one, and formats it into a string resource with the masked
 * part coloured. A Handler scrolls the list 20 dp every 2.5 seconds until stopAutoScroll clears
 * it.
 */
package com.easy.cool.next.home.screen.game.luckydraw;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnouncementView extends RecyclerView {

    /**
     * The no-argument Handler binds to the constructing thread's looper, so the scroll runnable
     * runs back on that thread.
     */
    private Handler handler = new Handler();

    public AnnouncementView(Context context) {
        this(context, null);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    public void setupLayout() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new AnnouncementAdapter());
    }

    public void startAutoScroll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollBy(0, DisplayUtils.dpToPx(20.0F));
                // The runnable reposts itself, so scrolling continues until stopAutoScroll removes
                // it.
                handler.postDelayed(this, 2500 );
            }
        }, 2500);
    }

    public void stopAutoScroll() {
        // Passing null removes every pending callback and message on this handler, not only the
        // scroll runnable.
        handler.removeCallbacksAndMessages(null);
    }

    private static String maskEmail(String email) {
        String regex = "[a-z0-9.]{5}@";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.replaceAll("***@");
    }

    class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementViewHolder> {

        private List<String> emails = new ArrayList<>();

        AnnouncementAdapter() {
            emails.add("member01@mail.example");
            emails.add("member02@mail.example");
            emails.add("member03@mail.example");
            emails.add("member04@mail.example");
            emails.add("member05@mail.example");
            emails.add("member06@mail.example");
            emails.add("member07@mail.example");
            emails.add("member08@mail.example");
            emails.add("member09@mail.example");
            emails.add("member10@mail.example");
            emails.add("member11@mail.example");
            emails.add("member12@mail.example");
            emails.add("member13@mail.example");
            emails.add("member14@mail.example");
            emails.add("member15@mail.example");
            emails.add("member16@mail.example");
            emails.add("member17@mail.example");
            emails.add("member18@mail.example");
        }

        @Override
        public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb, parent, false));
        }

        @Override
        public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
            // Guards the modulo below against a list of size zero.
            if (emails.size() == 0) {
                return;
            }
            // Positions wrap around the list; for example, with 18 entries, position 40 shows
            // entry 4.
            String email = maskEmail(emails.get(position % emails.size()));
            String text = getResources().getString(R.string.c2z, email);
            SpannableString sp = new SpannableString(text);
            // The span is placed at the first occurrence of the masked address. If the formatted
            // resource text does not contain it, no colour is applied.
            if (text.indexOf(email) >= 0) {
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xFFFF6C00);
                sp.setSpan(highlightSpan, text.indexOf(email), text.indexOf(email) + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.textView.setText(sp);
        }

        @Override
        public int getItemCount() {
            // Reports a thousand times the list size (18 entries give 18000 rows), so scrolling
            // seems endless while onBindViewHolder cycles through the entries.
            return emails.size() * 1000;
        }
    }

    class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.auj);
        }
    }
}
