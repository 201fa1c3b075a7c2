// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A card of a sequence; its blocks per role (recto/verso, question/answers/comment, ...).
 */
public class RealmCard extends RealmObject {
    private String uid;
    private String type;
    /**
     * Order value of the card, separate from its place in any list that holds it.
     */
    private int position;
    private String title;
    private String question;
    private String situation;
    private String commentCaption;
    private String layout;
    /**
     * Starts false for a constructor-built card; as with every setter in these classes, changing
     * it on a managed object needs an open Realm write transaction.
     */
    private boolean displayed;
    /**
     * One-way link to the sequence; Realm does not add the card to a list on the sequence side.
     */
    private RealmSequence sequence;
    /**
     * A card holds a direct training link besides its sequence link, and nothing here keeps the
     * two consistent with each other.
     */
    private RealmTraining training;
    /**
     * Every list starts empty rather than null on a constructor-built card, so callers can add to
     * it at once. Lists hold links, so one RealmBlock can sit in several of them, and deleting
     * that block removes it from all of them.
     */
    private RealmList<RealmBlock> cardBlocks = new RealmList<>();
    private RealmList<RealmBlock> blocks = new RealmList<>();
    private RealmList<RealmBlock> blocksRecto = new RealmList<>();
    private RealmList<RealmBlock> blocksVerso = new RealmList<>();
    private RealmList<RealmBlock> blocksQuestion = new RealmList<>();
    private RealmList<RealmBlock> blocksAnswers = new RealmList<>();
    private RealmList<RealmBlock> blocksComment = new RealmList<>();
    /**
     * Answer objects linked in insertion order, initialised empty like the block lists.
     */
    private RealmList<RealmSequenceMultipleChoiceAnswer> answers = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getCommentCaption() {
        return commentCaption;
    }

    public void setCommentCaption(String commentCaption) {
        this.commentCaption = commentCaption;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * Same field as isDisplayed.
     */
    public boolean getDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmTraining getTraining() {
        return training;
    }

    public void setTraining(RealmTraining training) {
        this.training = training;
    }

    public RealmList<RealmBlock> getCardBlocks() {
        return cardBlocks;
    }

    /**
     * Replaces the whole list; passing null on an unmanaged card drops the empty default, and a
     * later getCardBlocks().add would throw NullPointerException. The other list setters behave
     * the same way.
     */
    public void setCardBlocks(RealmList<RealmBlock> cardBlocks) {
        this.cardBlocks = cardBlocks;
    }

    public RealmList<RealmBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(RealmList<RealmBlock> blocks) {
        this.blocks = blocks;
    }

    public RealmList<RealmBlock> getBlocksRecto() {
        return blocksRecto;
    }

    public void setBlocksRecto(RealmList<RealmBlock> blocksRecto) {
        this.blocksRecto = blocksRecto;
    }

    public RealmList<RealmBlock> getBlocksVerso() {
        return blocksVerso;
    }

    public void setBlocksVerso(RealmList<RealmBlock> blocksVerso) {
        this.blocksVerso = blocksVerso;
    }

    public RealmList<RealmBlock> getBlocksQuestion() {
        return blocksQuestion;
    }

    public void setBlocksQuestion(RealmList<RealmBlock> blocksQuestion) {
        this.blocksQuestion = blocksQuestion;
    }

    public RealmList<RealmBlock> getBlocksAnswers() {
        return blocksAnswers;
    }

    public void setBlocksAnswers(RealmList<RealmBlock> blocksAnswers) {
        this.blocksAnswers = blocksAnswers;
    }

    public RealmList<RealmBlock> getBlocksComment() {
        return blocksComment;
    }

    public void setBlocksComment(RealmList<RealmBlock> blocksComment) {
        this.blocksComment = blocksComment;
    }

    public RealmList<RealmSequenceMultipleChoiceAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(RealmList<RealmSequenceMultipleChoiceAnswer> answers) {
        this.answers = answers;
    }
}
