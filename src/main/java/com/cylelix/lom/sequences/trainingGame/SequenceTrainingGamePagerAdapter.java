/*
 * Supplies ViewPager pages for a training game: one card view per card in the game, then one extra
 * end page when sequenceEnd is non-null. instantiateItem builds each card view through
 * CardFragmentFactory and gives it the shared manager and listener. It tags the view with this
 * class's simple name plus its position and adds it to the container. getCardViewAtPosition later
 * finds a page by that same tag, and getCount's extra page maps the position just past the last
 * card to sequenceEnd.
 */
package com.cylelix.lom.sequences.trainingGame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.situation.CardSituationView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.utils.factories.CardFragmentFactory;

import java.util.List;

public class SequenceTrainingGamePagerAdapter extends PagerAdapter {

    protected CardEndView sequenceEnd;

    private Context context;
    private List<Card> cards;
    private TrainingGameManager manager;
    private CardSituationView.Listener listener;

    public SequenceTrainingGamePagerAdapter(Context context, SequenceTrainingGame game, TrainingGameManager manager, CardEndView sequenceEnd, CardSituationView.Listener listener) {
        super();
        this.context = context;
        this.cards = game.getCards().list();
        this.manager = manager;
        this.sequenceEnd = sequenceEnd;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardView view;
        // Positions below cards.size() are cards and the position equal to it is the end page,
        // e.g. with 3 cards positions 0 to 2 are cards and position 3 yields sequenceEnd.
        if (position < cards.size()) {
            view = CardFragmentFactory.fragmentForSequence(context, cards.get(position));
            // The factory may return null, in which case nothing is configured, tagged or added,
            // and null is returned as the page object.
            if (view != null) {
                CardSituationView situationView = (CardSituationView) view;
                situationView.setTrainingGameManager(manager);
                situationView.setListener(listener);
            }
        } else {
            view = sequenceEnd;
        }
        if (view != null) {
            // For position 2 the tag is "SequenceTrainingGamePagerAdapter2", which is the exact
            // string getCardViewAtPosition searches for.
            view.setTag(SequenceTrainingGamePagerAdapter.class.getSimpleName() + position);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null or empty card list counts as zero cards, so the count is then 1 with an end view
        // or 0 without.
        int count = CollectionUtils.isEmpty(cards) ? 0 : cards.size();
        if (sequenceEnd != null) {
            count += 1;
        }
        return count;
    }

    public CardView getCardViewAtPosition(ViewPager viewPager, int position) {
        // Only pages currently attached to viewPager can be found, because destroyItem removes
        // views from the container; otherwise findViewWithTag returns null.
        return (CardView) viewPager.findViewWithTag(SequenceTrainingGamePagerAdapter.class.getSimpleName() + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity check is enough.
        return view == object;
    }

}
