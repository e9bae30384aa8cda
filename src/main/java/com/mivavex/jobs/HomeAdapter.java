/*
 * Feeds the home RecyclerView a list of text cards: the constructor seeds the intro string, and
 * showUpgradeCard later puts the upgrade string at position 0. Each card is one inflated
 * content_home_card view whose cardText shows the string at its position, so this list of strings
 * is the only state and its size is the item count.
 */
package com.mivavex.jobs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's cards: how to get started, and once the remote config is fetched, a card at
 * the top saying a job database upgrade is available.
 */
class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CardHolder> {
    /**
     * Card texts in display order; it holds one entry until showUpgradeCard runs and two after,
     * which is the count HomeTest expects.
     */
    private final List<String> cards = new ArrayList<>();
    private final Context context;

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView text;

        CardHolder(View card) {
            super(card);
            text = (TextView) card.findViewById(R.id.cardText);
        }
    }

    HomeAdapter(Context context) {
        this.context = context;
        cards.add(context.getString(R.string.home_intro));
    }

    // Inserted once, at the top, beside the one card the list starts with, so the item animator
    // shows it arriving.
    void showUpgradeCard() {
        // The size check is the only guard, so a second call finds two cards and does nothing.
        if (cards.size() == 1) {
            cards.add(0, context.getString(R.string.upgrade_available));
            notifyItemInserted(0);
        }
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.content_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.text.setText(cards.get(position));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
