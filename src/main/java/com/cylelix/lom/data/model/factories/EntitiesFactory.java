/*
 * Resolves entity names to Realm classes and wraps Realm rows in entity objects, using one static
 * table from names to a pair of Realm class and creator that is filled once when the class loads.
 * Lookups by uid query the Realm class registered under the asked name. Each row found is then
 * renamed by entityNameForRealmObject from its own stored type and built by the creator registered
 * under that name. So the class of the result follows the row, not the name asked for.
 * Registration order matters, since a later registration of a name replaces an earlier one.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.impl.ApplicationEvent;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardExercise;
import com.cylelix.lom.data.model.impl.CardFlash;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.CardTransition;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Entity;
import com.cylelix.lom.data.model.impl.HomeSection;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.RecommendationQuizResult;
import com.cylelix.lom.data.model.impl.RecommendationQuizTheme;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice;
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer;
import com.cylelix.lom.data.model.impl.SequenceOpenURL;
import com.cylelix.lom.data.model.impl.SequenceProfile;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.impl.SkillAssessmentResult;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmApplicationEvent;
import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmCommunication;
import com.cylelix.lom.data.model.realm.RealmHomeSection;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmProfile;
import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.realm.RealmSession;
import com.cylelix.lom.data.model.realm.RealmSkill;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;
import com.cylelix.lom.data.model.realm.RealmTheme;
import com.cylelix.lom.data.model.realm.RealmTip;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.TrainingType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * Builds the entities of the data model from their Realm rows.
 *
 * An entity name is the simple name of an entity class ("Training", "SequenceQuiz", "CardMemo") or
 * the entityName of a type (SequenceType, CardType, CoachingType, TrainingType). Subtypes share the
 * table of their base class (every Sequence* lives in RealmSequence, every Card* in RealmCard,
 * CoachingToolbox in RealmCoaching, TrainingWebContent in RealmTraining), and a row is always wrapped
 * in the class of its own stored type: asking for a "Sequence" whose row is a quiz gives a
 * SequenceQuiz. Type names that have no class of their own (SequenceIntroduction, SequenceMemo,
 * SequenceTagCloud, CardInfo) give the base class of their table.
 */
public final class EntitiesFactory {

    /**
     * Wraps one row in its entity. Each registered lambda casts the row to the Realm class it was
     * registered with, so a row of another class fails with a ClassCastException.
     */
    private interface Creator {
        Entity<?> create(RealmModel realmObject);
    }

    /**
     * What one entity name resolves to: the table that is queried for it and the way a row of that
     * table is wrapped.
     */
    private static final class Kind {
        final Class<? extends RealmModel> realmClass;
        final Creator creator;

        Kind(Class<? extends RealmModel> realmClass, Creator creator) {
            this.realmClass = realmClass;
            this.creator = creator;
        }
    }

    /**
     * Written only through register during static initialisation, then only read. Keys are entity
     * names and type entity names, several of which share one Realm class.
     */
    private static final Map<String, Kind> KINDS = new HashMap<>();

    static {
        // Content
        register("Training", RealmTraining.class, row -> new Training((RealmTraining) row));
        // Shares RealmTraining with "Training"; which of the two wraps a given row depends on the
        // training type's entity name in entityNameForRealmObject.
        register("TrainingWebContent", RealmTraining.class, row -> new TrainingWebContent((RealmTraining) row));
        register("TrainingCategory", RealmTrainingCategory.class, row -> new TrainingCategory((RealmTrainingCategory) row));
        register("TrainingUpdate", RealmTrainingUpdate.class, row -> new TrainingUpdate((RealmTrainingUpdate) row));
        register("Coaching", RealmCoaching.class, row -> new Coaching((RealmCoaching) row));
        register("CoachingToolbox", RealmCoaching.class, row -> new CoachingToolbox((RealmCoaching) row));
        register("UnlockCondition", RealmUnlockCondition.class, row -> new UnlockCondition((RealmUnlockCondition) row));
        register("Block", RealmBlock.class, row -> new Block((RealmBlock) row));

        // Every sequence type, the ones without a class of their own as plain sequences
        for (SequenceType type : SequenceType.values()) {
            // The loop runs first so that every sequence type name has at least a plain Sequence
            // creator. The explicit registrations below then replace the names that have a class
            // of their own. For example, if a type's entity name is "SequenceQuiz", it maps to
            // Sequence here and to SequenceQuiz a few lines down. Moving the loop below them would
            // turn those back into plain sequences.
            register(type.getEntityName(), RealmSequence.class, row -> new Sequence((RealmSequence) row));
        }
        register("Sequence", RealmSequence.class, row -> new Sequence((RealmSequence) row));
        register("SequenceChallenge", RealmSequence.class, row -> new SequenceChallenge((RealmSequence) row));
        register("SequenceGapFill", RealmSequence.class, row -> new SequenceGapFill((RealmSequence) row));
        register("SequenceMultipleChoice", RealmSequence.class, row -> new SequenceMultipleChoice((RealmSequence) row));
        register("SequenceOpenURL", RealmSequence.class, row -> new SequenceOpenURL((RealmSequence) row));
        register("SequenceProfiling", RealmSequence.class, row -> new SequenceProfiling((RealmSequence) row));
        register("SequenceQuiz", RealmSequence.class, row -> new SequenceQuiz((RealmSequence) row));
        register("SequenceRecommendationQuiz", RealmSequence.class, row -> new SequenceRecommendationQuiz((RealmSequence) row));
        register("SequenceSkillAssessment", RealmSequence.class, row -> new SequenceSkillAssessment((RealmSequence) row));
        register("SequenceSurvey", RealmSequence.class, row -> new SequenceSurvey((RealmSequence) row));
        register("SequenceSushiGame", RealmSequence.class, row -> new SequenceSushiGame((RealmSequence) row));
        register("SequenceToolbox", RealmSequence.class, row -> new SequenceToolbox((RealmSequence) row));
        register("SequenceTrainingGame", RealmSequence.class, row -> new SequenceTrainingGame((RealmSequence) row));
        register("SequenceWebContent", RealmSequence.class, row -> new SequenceWebContent((RealmSequence) row));
        register("SequenceWordsPicker", RealmSequence.class, row -> new SequenceWordsPicker((RealmSequence) row));
        register("SequenceWordsPool", RealmSequence.class, row -> new SequenceWordsPool((RealmSequence) row));

        // Every card type, CardInfo as a plain card
        for (CardType type : CardType.values()) {
            // Same order as for sequences: every card type first gets a plain Card creator, and
            // the named card classes below replace theirs. Type names not re-registered, such as
            // CardInfo, stay plain cards.
            register(type.getEntityName(), RealmCard.class, row -> new Card((RealmCard) row));
        }
        register("Card", RealmCard.class, row -> new Card((RealmCard) row));
        register("CardExercise", RealmCard.class, row -> new CardExercise((RealmCard) row));
        register("CardFlash", RealmCard.class, row -> new CardFlash((RealmCard) row));
        register("CardMemo", RealmCard.class, row -> new CardMemo((RealmCard) row));
        register("CardMultipleChoiceQuestion", RealmCard.class, row -> new CardMultipleChoiceQuestion((RealmCard) row));
        register("CardQuiz", RealmCard.class, row -> new CardQuiz((RealmCard) row));
        register("CardSituation", RealmCard.class, row -> new CardSituation((RealmCard) row));
        register("CardSurvey", RealmCard.class, row -> new CardSurvey((RealmCard) row));
        register("CardTransition", RealmCard.class, row -> new CardTransition((RealmCard) row));

        // Items of sequences and cards
        register("SequenceGapFillSentence", RealmSequenceGapFillSentence.class, row -> new SequenceGapFillSentence((RealmSequenceGapFillSentence) row));
        // Item tables each have a class of their own, so the registered name and the name derived
        // from the Realm class (prefix "Realm" removed) coincide.
        register("SequenceMultipleChoiceAnswer", RealmSequenceMultipleChoiceAnswer.class, row -> new SequenceMultipleChoiceAnswer((RealmSequenceMultipleChoiceAnswer) row));
        register("SequenceQuizAnswer", RealmSequenceQuizAnswer.class, row -> new SequenceQuizAnswer((RealmSequenceQuizAnswer) row));
        register("SequenceQuizQuestion", RealmSequenceQuizQuestion.class, row -> new SequenceQuizQuestion((RealmSequenceQuizQuestion) row));
        register("SequenceProfile", RealmSequenceProfile.class, row -> new SequenceProfile((RealmSequenceProfile) row));
        register("SequenceSkill", RealmSequenceSkill.class, row -> new SequenceSkill((RealmSequenceSkill) row));
        register("SequenceSushiGameCategory", RealmSequenceSushiGameCategory.class, row -> new SequenceSushiGameCategory((RealmSequenceSushiGameCategory) row));
        register("SequenceSushiGameCategoryItem", RealmSequenceSushiGameCategoryItem.class, row -> new SequenceSushiGameCategoryItem((RealmSequenceSushiGameCategoryItem) row));
        register("RecommendationQuizTheme", RealmRecommendationQuizTheme.class, row -> new RecommendationQuizTheme((RealmRecommendationQuizTheme) row));
        register("RecommendationQuizResult", RealmRecommendationQuizResult.class, row -> new RecommendationQuizResult((RealmRecommendationQuizResult) row));

        // Learner side
        register("Learner", RealmLearner.class, row -> new Learner((RealmLearner) row));
        // Learner-side rows are not typed, so their entity names come only from the Realm class
        // name in entityNameForRealmObject.
        register("Profile", RealmProfile.class, row -> new Profile((RealmProfile) row));
        register("Publisher", RealmPublisher.class, row -> new Publisher((RealmPublisher) row));
        register("Session", RealmSession.class, row -> new Session((RealmSession) row));
        register("Skill", RealmSkill.class, row -> new Skill((RealmSkill) row));
        register("SkillAssessmentResult", RealmSkillAssessmentResult.class, row -> new SkillAssessmentResult((RealmSkillAssessmentResult) row));
        register("TrainingGameResult", RealmTrainingGameResult.class, row -> new TrainingGameResult((RealmTrainingGameResult) row));
        register("Theme", RealmTheme.class, row -> new Theme((RealmTheme) row));
        register("Tip", RealmTip.class, row -> new Tip((RealmTip) row));
        register("Badge", RealmBadge.class, row -> new Badge((RealmBadge) row));
        register("Communication", RealmCommunication.class, row -> new Communication((RealmCommunication) row));
        register("HomeSection", RealmHomeSection.class, row -> new HomeSection((RealmHomeSection) row));
        register("ApplicationEvent", RealmApplicationEvent.class, row -> new ApplicationEvent((RealmApplicationEvent) row));
    }

    /**
     * Only static members; no instance is meant to exist.
     */
    private EntitiesFactory() {
    }

    /**
     * HashMap.put replaces any earlier entry under the same name; the static block relies on this
     * to let specific classes override the loop-registered plain ones.
     */
    private static void register(String entityName, Class<? extends RealmModel> realmClass, Creator creator) {
        KINDS.put(entityName, new Kind(realmClass, creator));
    }

    // region Entity names

    /**
     * The entity name of a row: its stored type for the tables shared by several classes, else the
     * name of its Realm class without the "Realm" prefix (RealmBadge gives "Badge").
     */
    public static String entityNameForRealmObject(RealmModel realmObject) {
        // The four shared tables are tested first because their entity name comes from a stored
        // type field, not from the class. A RealmTraining row is named by its integer type, the
        // others by a type string.
        if (realmObject instanceof RealmTraining) {
            return TrainingType.fromInteger(((RealmTraining) realmObject).getType()).getEntityName();
        }
        if (realmObject instanceof RealmSequence) {
            // A quiz row in RealmSequence therefore yields the quiz type's entity name, and
            // entityForRealmObject then builds that type's class instead of Sequence.
            return SequenceType.fromString(((RealmSequence) realmObject).getTypeName()).getEntityName();
        }
        if (realmObject instanceof RealmCard) {
            return CardType.fromString(((RealmCard) realmObject).getType()).getEntityName();
        }
        if (realmObject instanceof RealmCoaching) {
            return CoachingType.fromString(((RealmCoaching) realmObject).getType()).getEntityName();
        }
        // Managed rows are Realm proxy subclasses, so the model class is looked up first;
        // otherwise the generated proxy name would be stripped here.
        String name = realmClassOf(realmObject).getSimpleName();
        // A class name without the "Realm" prefix is returned as it stands, so it must match a
        // registered name to be wrapped later.
        return name.startsWith("Realm") ? name.substring("Realm".length()) : name;
    }

    /**
     * The Realm class holding the rows of an entity name, or null for an unknown name.
     */
    public static Class<? extends RealmModel> realmClassForEntityName(String entityName) {
        // A null name gives null without touching the table. Any name not registered, including a
        // Realm class name such as "RealmBadge", also gives null.
        Kind kind = entityName == null ? null : KINDS.get(entityName);
        return kind == null ? null : kind.realmClass;
    }

    /**
     * The model class of a row: managed rows are instances of Realm's generated subclasses.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends RealmModel> realmClassOf(RealmModel realmObject) {
        // Realm's generated proxy classes live under the io.realm package and extend the model
        // class. The walk climbs until it leaves that package, so a proxy of RealmBadge gives
        // RealmBadge. An unmanaged row's own class is returned as it is, and the null-superclass
        // check stops at Object.
        Class<?> clazz = realmObject.getClass();
        while (clazz.getName().startsWith("io.realm.") && clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
        }
        return (Class<? extends RealmModel>) clazz;
    }

    // endregion

    // region By uid

    /**
     * The entity of the given name whose row has this uid in the default Realm, or null.
     */
    public static <T> T entityForUID(String entityName, String uid) {
        // Uses RealmManager's default Realm; see the overload below for the rules.
        return entityForUID(entityName, uid, RealmManager.getDefaultRealm());
    }

    /**
     * The entity of the given name whose row has this uid in the given Realm, or null when the uid
     * is null, the name unknown or no row has this uid.
     */
    public static <T> T entityForUID(String entityName, String uid, Realm realm) {
        // The name only picks the table to query. With "Sequence", any sequence row with this uid
        // is found, whatever its type.
        Class<? extends RealmModel> realmClass = realmClassForEntityName(entityName);
        // A null uid or an unknown name returns null before any query, so callers can pass
        // unchecked values.
        if (uid == null || realmClass == null) {
            return null;
        }
        // The query reads a field named uid on every registered Realm class. findFirst gives null
        // when no row matches, which entityForRealmObject passes through as null.
        RealmModel realmObject = realm.where(realmClass).equalTo("uid", uid).findFirst();
        // The result's class comes from the row's stored type. T is unchecked, so asking for a
        // subtype whose row holds another type fails with a ClassCastException only where the
        // caller assigns the result.
        return entityForRealmObject(realmObject);
    }

    /**
     * The entities of the given name for these uids in the default Realm, in the order of the uids;
     * uids without a row are left out. (Not generic: callers cast the list to the entity class.)
     */
    public static List<Entity<?>> entitiesForUIDs(String entityName, List<String> uids) {
        // T is inferred as Entity<?> here; the result is the same list the Realm overload builds.
        return entitiesForUIDs(entityName, uids, RealmManager.getDefaultRealm());
    }

    /**
     * Runs one uid query per uid in the given Realm and keeps the uids' order. Duplicate uids give
     * duplicate entities, and a null list gives an empty list rather than null.
     */
    public static <T> List<T> entitiesForUIDs(String entityName, List<String> uids, Realm realm) {
        List<T> entities = new ArrayList<>();
        if (uids == null) {
            return entities;
        }
        for (String uid : uids) {
            // A null uid, an unknown name or a missing row all come back null here and are skipped
            // below.
            T entity = entityForUID(entityName, uid, realm);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    // endregion

    // region By row

    /**
     * The entity wrapping this row, of the class of the row's stored type; null for null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T entityForRealmObject(RealmModel realmObject) {
        // Null passes through so that lookups by uid can hand over an empty findFirst result
        // unchanged.
        if (realmObject == null) {
            return null;
        }
        // The name comes from the row itself, so a row whose stored type names no registered
        // entity has no creator.
        Kind kind = KINDS.get(entityNameForRealmObject(realmObject));
        if (kind == null) {
            // Unlike the uid lookups, an unregistered name here is an error, not a null result;
            // the message names the row's model class.
            throw new IllegalArgumentException("No entity for " + realmClassOf(realmObject).getSimpleName());
        }
        // The creator already built the row's own class; the cast to T is unchecked and only fails
        // at the caller's use.
        return (T) kind.creator.create(realmObject);
    }

    /**
     * The entities wrapping these rows, in their order.
     */
    public static <T> List<T> entitiesForRealmObjects(Collection<? extends RealmModel> realmObjects) {
        // The list keeps one entry per row in iteration order; a null collection gives an empty
        // list.
        List<T> entities = new ArrayList<>();
        if (realmObjects == null) {
            return entities;
        }
        for (RealmModel realmObject : realmObjects) {
            // A null row gives a null entry, which is kept in the list, and a row without a
            // registered entity throws and stops the whole conversion.
            T entity = entityForRealmObject(realmObject);
            entities.add(entity);
        }
        return entities;
    }

    // endregion
}
