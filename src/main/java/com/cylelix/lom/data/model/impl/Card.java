package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.CardType;

import io.realm.RealmList;
import io.realm.RealmModel;

/**
 * A card of a sequence: a page of content made of blocks, or a question, memo, exercise...
 * (CardType, stored as type). Every kind of card lives in the RealmCard table; the kinds keep their
 * blocks in lists of their own (recto and verso, question and answers...).
 */
public class Card extends Entity<RealmCard> {

    /**
     * Every card kind names RealmCard as its table; what tells the kinds apart is the stored type,
     * not the Realm class.
     */
    public static final Class<? extends RealmModel> REALM_CLASS = RealmCard.class;

    public Card(RealmCard realmObject) {
        super(realmObject);
    }

    public String getUid() {
        return realmObject.getUid();
    }

    /**
     * The stored CardType value.
     */
    public String getType() {
        return realmObject.getType();
    }

    /**
     * Parsed from the stored type on every call.
     */
    public CardType cardType() {
        return CardType.fromString(realmObject.getType());
    }

    public int getPosition() {
        return realmObject.getPosition();
    }

    public String getTitle() {
        return realmObject.getTitle();
    }

    public Sequence getSequence() {
        return EntitiesFactory.entityForRealmObject(realmObject.getSequence());
    }

    /**
     * The training of the card, or of its sequence.
     */
    public Training getTraining() {
        // The card's own training wins over its sequence's. A card with neither a training nor a
        // sequence gets null.
        if (realmObject.getTraining() != null) {
            return EntitiesFactory.entityForRealmObject(realmObject.getTraining());
        }
        RealmSequence sequence = realmObject.getSequence();
        return sequence == null ? null : EntitiesFactory.entityForRealmObject(sequence.getTraining());
    }

    /**
     * The blocks of an information card, in their order.
     */
    public EntityList<Block> getCardBlocks() {
        return blocks(realmObject.getCardBlocks());
    }

    /**
     * Sorts by "position" on every call, so callers get the blocks in order whatever order the
     * stored list holds. The stored list itself is left as it is.
     */
    static EntityList<Block> blocks(RealmList<RealmBlock> blocks) {
        return new EntityList<>(blocks.sort("position"));
    }

    public boolean isDisplayed() {
        return realmObject.isDisplayed();
    }

    /**
     * Records that the learner saw the card; the first time, it counts as one more card seen in its
     * sequence. Runs inside a write transaction.
     */
    public void markAsDisplayed() {
        // A card already seen returns here, so the sequence counts each card only once.
        if (realmObject.isDisplayed()) {
            return;
        }
        realmObject.setDisplayed(true);
        // A card without a sequence is still marked seen; it just adds to no count.
        RealmSequence sequence = realmObject.getSequence();
        if (sequence != null) {
            new Sequence(sequence).incrementViewedCardsCount();
        }
    }
}
