package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page's card list; a card's button starts the card's action.
 */
public class ResultCardAdapter extends RecyclerView.Adapter<ResultCardAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView text;
        TextView button;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.clean_card_title);
            text = itemView.findViewById(R.id.clean_card_text);
            button = itemView.findViewById(R.id.clean_card_button);
        }
    }

    private final Context context;
    private final int resultType;
    private final List<ResultCard> cards = new ArrayList<>();

    public ResultCardAdapter(Context context, int resultType, List<ResultCard> cards, ExpressAdView expressAdView) {
        this.context = context;
        this.resultType = resultType;
        if (cards != null) {
            this.cards.addAll(cards);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.clean_result_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ResultCard card = cards.get(position);
        holder.title.setText(card.title);
        holder.text.setText(card.text);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("ResultPage_Cards_Click", "Type", String.valueOf(resultType));
                if (card.action != null) {
                    ActivityLauncher.startActivitySafely(context, card.action);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
