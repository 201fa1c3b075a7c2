// A stored class of the app's Realm (listed by io.realm.DefaultRealmModuleMediator): fields as the migrations in
// data/realm create them and the data model reads them.
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A question of a quiz sequence.
 */
public class RealmSequenceQuizQuestion extends RealmObject {
    /**
     * Identifier string with no primary key annotation, so Realm enforces no uniqueness on it and
     * a lookup by uid can match more than one question.
     */
    private String uid;
    private String image;
    private String question;
    private String comment;
    private String commentLink;
    private String commentImage;
    private String tag;
    /**
     * Order of the question in its sequence; nothing here checks that positions are distinct or
     * without gaps, so code that sorts by it has to cope with ties.
     */
    private int position;
    /**
     * rightAnswered and presentedCount hold learner state next to the authored fields, so a
     * question built anew starts again at false and 0 unless these values are copied over.
     */
    private boolean rightAnswered;
    private int presentedCount;
    private RealmSequence sequence;
    /**
     * rightAnswer is a link of its own, apart from answers; setRightAnswer does not check that the
     * answer is in that list, so the two are set separately to agree.
     */
    private RealmSequenceQuizAnswer rightAnswer;
    private RealmList<RealmSequenceQuizAnswer> answers = new RealmList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentLink() {
        return commentLink;
    }

    public void setCommentLink(String commentLink) {
        this.commentLink = commentLink;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public void setCommentImage(String commentImage) {
        this.commentImage = commentImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * isRightAnswered and getRightAnswered read the same field and so always agree; a change to
     * one has to be made in the other.
     */
    public boolean isRightAnswered() {
        return rightAnswered;
    }

    public boolean getRightAnswered() {
        return rightAnswered;
    }

    public void setRightAnswered(boolean rightAnswered) {
        this.rightAnswered = rightAnswered;
    }

    public int getPresentedCount() {
        return presentedCount;
    }

    public void setPresentedCount(int presentedCount) {
        this.presentedCount = presentedCount;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmSequenceQuizAnswer getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(RealmSequenceQuizAnswer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public RealmList<RealmSequenceQuizAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(RealmList<RealmSequenceQuizAnswer> answers) {
        this.answers = answers;
    }
}
