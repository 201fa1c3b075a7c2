/*
 * Routes Realm storage operations for a fixed set of 42 model classes to the static methods, or
 * the no-argument constructor, of each class's proxy. Each dispatching method first finds the
 * model class, either from a Class argument or, for an object argument, from its superclass when
 * it is a RealmObjectProxy. It then walks an if-else chain of Class.equals tests, kept in the same
 * order as the MODEL_CLASSES set, and throws getMissingProxyClassException when nothing matches.
 * The bulk insert methods share one cache between the first element and the rest. newInstance
 * fills the BaseRealm object context before building a proxy and clears it afterwards, and the
 * only field is the unmodifiable set of model classes built once at class initialization.
 */
package io.realm;

import android.util.JsonReader;

import com.cylelix.lom.data.model.realm.RealmApplicationEvent;
import com.cylelix.lom.data.model.realm.RealmBadge;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmCommunication;
import com.cylelix.lom.data.model.realm.RealmHomeSection;
import com.cylelix.lom.data.model.realm.RealmIAPRequest;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmLearnerActivity;
import com.cylelix.lom.data.model.realm.RealmMessage;
import com.cylelix.lom.data.model.realm.RealmNotion;
import com.cylelix.lom.data.model.realm.RealmProduct;
import com.cylelix.lom.data.model.realm.RealmProfile;
import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizResult;
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceNotion;
import com.cylelix.lom.data.model.realm.RealmSequenceProfile;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer;
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategory;
import com.cylelix.lom.data.model.realm.RealmSequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPickerLevel;
import com.cylelix.lom.data.model.realm.RealmSequenceWordsPoolCategory;
import com.cylelix.lom.data.model.realm.RealmSession;
import com.cylelix.lom.data.model.realm.RealmSkill;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.model.realm.RealmTheme;
import com.cylelix.lom.data.model.realm.RealmThemeUpdate;
import com.cylelix.lom.data.model.realm.RealmTip;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RealmProxyMediator for the models in the default Realm module. Each operation is routed to the
 * generated proxy class of the given model class.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 42 model classes this mediator can route, and getModelClasses hands out this same
     * instance on every call. Because it is wrapped with Collections.unmodifiableSet, a caller
     * that tries add, remove or clear gets UnsupportedOperationException and cannot change which
     * classes the module reports. The contents must stay in step with the branches of every
     * dispatch method below. A class listed here but missing from one chain would reach
     * getMissingProxyClassException in that method even though getModelClasses claims it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity 42 matches the number of classes added. HashSet(42) is backed by a
        // HashMap whose table is rounded up to 64 buckets, with a resize threshold of 64 × 0.75 =
        // 48. The 42 insertions therefore never trigger a rehash. Iteration over a HashSet follows
        // hashing and not the order of the add calls, so nothing that reads MODEL_CLASSES can rely
        // on seeing RealmSkillAssessmentResult first.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(42);
        // The classes are added in the same order that every if-else chain below tests them, from
        // RealmSkillAssessmentResult first to RealmSequenceSkill last. Keeping the two lists
        // aligned lets a maintainer check by position that each class has a branch in every
        // method. When a model class is added or removed, this list, the schema map and each chain
        // all need the same change.
        modelClasses.add(RealmSkillAssessmentResult.class);
        modelClasses.add(RealmSession.class);
        modelClasses.add(RealmCommunication.class);
        modelClasses.add(RealmHomeSection.class);
        modelClasses.add(RealmThemeUpdate.class);
        modelClasses.add(RealmRecommendationQuizResult.class);
        modelClasses.add(RealmTip.class);
        modelClasses.add(RealmSequenceSushiGameCategoryItem.class);
        modelClasses.add(RealmSequence.class);
        modelClasses.add(RealmSequenceSushiGameCategory.class);
        modelClasses.add(RealmCard.class);
        modelClasses.add(RealmPublisher.class);
        modelClasses.add(RealmBlock.class);
        modelClasses.add(RealmCoaching.class);
        modelClasses.add(RealmSequenceWordsPoolCategory.class);
        modelClasses.add(RealmUnlockCondition.class);
        modelClasses.add(RealmBadge.class);
        modelClasses.add(RealmTraining.class);
        modelClasses.add(RealmLearnerActivity.class);
        modelClasses.add(RealmLearner.class);
        modelClasses.add(RealmTrainingGameResult.class);
        modelClasses.add(RealmSequenceNotion.class);
        modelClasses.add(RealmApplicationEvent.class);
        modelClasses.add(RealmTrainingCategory.class);
        modelClasses.add(RealmSkill.class);
        modelClasses.add(RealmSequenceProfile.class);
        modelClasses.add(RealmProduct.class);
        modelClasses.add(RealmStep.class);
        modelClasses.add(RealmNotion.class);
        modelClasses.add(RealmIAPRequest.class);
        modelClasses.add(RealmToolboxCategory.class);
        modelClasses.add(RealmSequenceQuizAnswer.class);
        modelClasses.add(RealmMessage.class);
        modelClasses.add(RealmSequenceWordsPickerLevel.class);
        modelClasses.add(RealmTheme.class);
        modelClasses.add(RealmSequenceQuizQuestion.class);
        modelClasses.add(RealmSequenceMultipleChoiceAnswer.class);
        modelClasses.add(RealmSequenceGapFillSentence.class);
        modelClasses.add(RealmProfile.class);
        modelClasses.add(RealmRecommendationQuizTheme.class);
        modelClasses.add(RealmTrainingUpdate.class);
        modelClasses.add(RealmSequenceSkill.class);
        // Only the unmodifiable view is stored. The local modelClasses reference goes out of scope
        // at the end of the static block, so nothing can mutate the backing HashSet after class
        // initialization. The assignment runs once, when the JVM initializes the class, and that
        // happens before any instance method can read the field.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the schema this module expects, with one OsObjectSchemaInfo per model class taken
     * from the static getExpectedObjectSchemaInfo of that class's proxy. A new HashMap is created
     * on every call, so a caller may add to or remove from the returned map without affecting
     * later calls. The keys are meant to cover exactly the classes in MODEL_CLASSES. A class left
     * out here would have no expected schema entry even though getModelClasses reports it.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized 42 for the same reason as the model set. HashMap(42) rounds to a 64-bucket table
        // with threshold 48, so all 42 puts fit without a resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(42);
        // Each put pairs a model class with the schema info from its proxy. The proxy is named
        // after the model's fully qualified name with the dots replaced by underscores and
        // RealmProxy appended. For example, RealmSkillAssessmentResult in package
        // com.cylelix.lom.data.model.realm maps to
        // com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy, and the same
        // pattern holds for every entry below.
        infoMap.put(RealmSkillAssessmentResult.class, io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSession.class, io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmCommunication.class, io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmHomeSection.class, io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmThemeUpdate.class, io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmRecommendationQuizResult.class, io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTip.class, io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceSushiGameCategoryItem.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequence.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceSushiGameCategory.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmCard.class, io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmPublisher.class, io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmBlock.class, io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmCoaching.class, io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceWordsPoolCategory.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmUnlockCondition.class, io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmBadge.class, io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTraining.class, io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmLearnerActivity.class, io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmLearner.class, io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTrainingGameResult.class, io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceNotion.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmApplicationEvent.class, io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTrainingCategory.class, io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSkill.class, io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceProfile.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmProduct.class, io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmStep.class, io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmNotion.class, io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmIAPRequest.class, io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmToolboxCategory.class, io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceQuizAnswer.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmMessage.class, io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceWordsPickerLevel.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTheme.class, io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceQuizQuestion.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceMultipleChoiceAnswer.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceGapFillSentence.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmProfile.class, io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmRecommendationQuizTheme.class, io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmTrainingUpdate.class, io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmSequenceSkill.class, io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.getExpectedObjectSchemaInfo());
        // The 42 keys are distinct Class objects, so no put overwrites another and the map holds
        // 42 entries, one for each element of MODEL_CLASSES.
        return infoMap;
    }

    /**
     * Returns the column metadata for one model class by handing the OsSchemaInfo, unchanged, to
     * the static createColumnInfo of that class's proxy. The proxy decides how the schema is read.
     * This method only chooses which proxy does it and returns that proxy's ColumnInfo as is.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited checkClass is called with clazz before any branch is tried. Only the
        // methods that take a Class argument do this: createColumnInfo, getSimpleClassNameImpl,
        // newInstance and the two JSON methods. The object-based methods (copyOrUpdate, insert,
        // insertOrUpdate, createDetachedCopy) work out the class from the object and go straight
        // to their chains.
        checkClass(clazz);

        // The chain compares with Class.equals, which for Class objects is identity, so only the
        // exact model class matches. A proxy class or any other subclass passed here matches no
        // branch and ends at the final else. Tests run from top to bottom, so the cost grows with
        // a class's position: RealmSkillAssessmentResult matches on the first comparison and
        // RealmSequenceSkill only on the 42nd.
        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSession.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmCommunication.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmHomeSection.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTip.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequence.class)) {
            // RealmSequence is tested ninth, after RealmSequenceSushiGameCategoryItem and before
            // RealmSequenceSushiGameCategory. The test is on Class identity, not on names, so
            // classes whose names share the RealmSequence prefix cannot catch each other's calls.
            // Their relative order in the chain does not change which branch is taken.
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmCard.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmPublisher.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmBlock.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmCoaching.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmBadge.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTraining.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmLearner.class)) {
            // RealmLearner is the 20th test and comes right after RealmLearnerActivity, the 19th.
            // As with the other names that share a prefix, the earlier test cannot shadow the
            // later one, because only the exact Class object matches.
            return io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSkill.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmProduct.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmStep.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmNotion.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmMessage.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTheme.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmProfile.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // RealmSequenceSkill is the 42nd and last test, so looking it up takes 42 Class
            // comparisons before its proxy is called. A model class appended after it would cost
            // one more comparison. It would also need a matching branch in every other chain, in
            // MODEL_CLASSES and in the schema map.
            return io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only when clazz equals none of the 42 model classes.
            // getMissingProxyClassException builds the exception and this statement throws it, so
            // createColumnInfo never returns null to its caller.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the unqualified name of each model class as a string literal, not by calling
     * clazz.getSimpleName(). Each literal is the class's own simple name; for example,
     * RealmTip.class gives "RealmTip". Because the names are written into each branch, renaming a
     * model class means updating its literal here as well, or this method keeps returning the old
     * name.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The same checkClass call as in createColumnInfo runs first. A class that passes it but
        // has no branch still ends at the exception below rather than at a default name.
        checkClass(clazz);

        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // The first branch returns after a single comparison. Every other name needs one more
            // equals test for each branch above it, up to 42 for the last class.
            return "RealmSkillAssessmentResult";
        } else if (clazz.equals(RealmSession.class)) {
            return "RealmSession";
        } else if (clazz.equals(RealmCommunication.class)) {
            return "RealmCommunication";
        } else if (clazz.equals(RealmHomeSection.class)) {
            return "RealmHomeSection";
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return "RealmThemeUpdate";
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return "RealmRecommendationQuizResult";
        } else if (clazz.equals(RealmTip.class)) {
            return "RealmTip";
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return "RealmSequenceSushiGameCategoryItem";
        } else if (clazz.equals(RealmSequence.class)) {
            return "RealmSequence";
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return "RealmSequenceSushiGameCategory";
        } else if (clazz.equals(RealmCard.class)) {
            return "RealmCard";
        } else if (clazz.equals(RealmPublisher.class)) {
            return "RealmPublisher";
        } else if (clazz.equals(RealmBlock.class)) {
            return "RealmBlock";
        } else if (clazz.equals(RealmCoaching.class)) {
            return "RealmCoaching";
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return "RealmSequenceWordsPoolCategory";
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return "RealmUnlockCondition";
        } else if (clazz.equals(RealmBadge.class)) {
            return "RealmBadge";
        } else if (clazz.equals(RealmTraining.class)) {
            return "RealmTraining";
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return "RealmLearnerActivity";
        } else if (clazz.equals(RealmLearner.class)) {
            return "RealmLearner";
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return "RealmTrainingGameResult";
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return "RealmSequenceNotion";
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return "RealmApplicationEvent";
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return "RealmTrainingCategory";
        } else if (clazz.equals(RealmSkill.class)) {
            return "RealmSkill";
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return "RealmSequenceProfile";
        } else if (clazz.equals(RealmProduct.class)) {
            return "RealmProduct";
        } else if (clazz.equals(RealmStep.class)) {
            return "RealmStep";
        } else if (clazz.equals(RealmNotion.class)) {
            return "RealmNotion";
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return "RealmIAPRequest";
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return "RealmToolboxCategory";
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return "RealmSequenceQuizAnswer";
        } else if (clazz.equals(RealmMessage.class)) {
            return "RealmMessage";
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return "RealmSequenceWordsPickerLevel";
        } else if (clazz.equals(RealmTheme.class)) {
            return "RealmTheme";
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return "RealmSequenceQuizQuestion";
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return "RealmSequenceMultipleChoiceAnswer";
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return "RealmSequenceGapFillSentence";
        } else if (clazz.equals(RealmProfile.class)) {
            return "RealmProfile";
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return "RealmRecommendationQuizTheme";
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return "RealmTrainingUpdate";
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // RealmSequenceSkill is the last of the 42 branches, so resolving its name takes 42
            // equals tests. A class not in this list falls through to the throw below, never to an
            // empty or null name.
            return "RealmSequenceSkill";
        } else {
            // As in the other dispatch methods, an unknown class always ends in the exception
            // here, never in a null or empty result.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object bound to a specific row. The Realm, row, column info, default-value
     * flag and excluded field list are not passed to the proxy constructor. They are stored in the
     * shared object context, the no-argument proxy constructor is called, and the context is
     * cleared again before the method returns. baseRealm arrives typed as Object and is cast to
     * BaseRealm only when it is stored.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context object is fetched from BaseRealm.objectContext once and reused for both set
        // and clear. The clear in finally therefore always acts on the same object that was
        // filled, even if the code in between throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filling the context sits inside the try and runs before checkClass and before
            // construction. A rejected class, a missing branch or an exception from a proxy
            // constructor still reaches the finally block and clears the context. A
            // ClassCastException from the (BaseRealm) cast would also be raised here, inside the
            // try, so the finally block runs in that case as well.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context has been filled. If it throws, the exception
            // leaves through the finally block, and the context is cleared without any proxy
            // having been built.
            checkClass(clazz);

            // Each branch creates the proxy and passes it through clazz.cast, which checks at run
            // time that the object is an instance of the requested model class. The check holds
            // because each proxy's superclass is its model class, the same relation that
            // copyOrUpdate and createDetachedCopy rely on when they read getSuperclass().
            if (clazz.equals(RealmSkillAssessmentResult.class)) {
                // No row data is passed to the proxy directly. Any use it makes of the context
                // values has to happen while it is being constructed, because the finally block
                // clears them before the caller receives the object.
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy());
            } else if (clazz.equals(RealmSession.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy());
            } else if (clazz.equals(RealmCommunication.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy());
            } else if (clazz.equals(RealmHomeSection.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy());
            } else if (clazz.equals(RealmThemeUpdate.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy());
            } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy());
            } else if (clazz.equals(RealmTip.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy());
            } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy());
            } else if (clazz.equals(RealmSequence.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy());
            } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy());
            } else if (clazz.equals(RealmCard.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy());
            } else if (clazz.equals(RealmPublisher.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy());
            } else if (clazz.equals(RealmBlock.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy());
            } else if (clazz.equals(RealmCoaching.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy());
            } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy());
            } else if (clazz.equals(RealmUnlockCondition.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy());
            } else if (clazz.equals(RealmBadge.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy());
            } else if (clazz.equals(RealmTraining.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy());
            } else if (clazz.equals(RealmLearnerActivity.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy());
            } else if (clazz.equals(RealmLearner.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy());
            } else if (clazz.equals(RealmTrainingGameResult.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy());
            } else if (clazz.equals(RealmSequenceNotion.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy());
            } else if (clazz.equals(RealmApplicationEvent.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy());
            } else if (clazz.equals(RealmTrainingCategory.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy());
            } else if (clazz.equals(RealmSkill.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy());
            } else if (clazz.equals(RealmSequenceProfile.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy());
            } else if (clazz.equals(RealmProduct.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy());
            } else if (clazz.equals(RealmStep.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy());
            } else if (clazz.equals(RealmNotion.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy());
            } else if (clazz.equals(RealmIAPRequest.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy());
            } else if (clazz.equals(RealmToolboxCategory.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy());
            } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy());
            } else if (clazz.equals(RealmMessage.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy());
            } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy());
            } else if (clazz.equals(RealmTheme.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy());
            } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy());
            } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy());
            } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy());
            } else if (clazz.equals(RealmProfile.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy());
            } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy());
            } else if (clazz.equals(RealmTrainingUpdate.class)) {
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy());
            } else if (clazz.equals(RealmSequenceSkill.class)) {
                // The 42nd branch, for RealmSequenceSkill. Like every branch before it, it is
                // reached only after the context has been filled, and it is followed by the same
                // clear in finally.
                return clazz.cast(new io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy());
            } else {
                // An unrecognized class throws here, but the finally block still runs. A failed
                // call therefore leaves no Realm, row or column info stored in the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing runs on every exit path: a normal return, a checkClass failure, a missing
            // proxy, or an exception from a proxy constructor. Since each call sets the context
            // again before constructing, a later newInstance call never starts from values left by
            // an earlier one.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set built in the static block. No copy is made, so repeated
     * calls return the identical object at no cost, and callers cannot alter it.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Hands an object to its proxy's static copyOrUpdate and returns that method's result cast to
     * the model type. The proxy receives the Realm, the class's column info read from the Realm's
     * schema, the object cast to its model type, the update flag, the caller's cache and the
     * import flags, all unchanged. No checkClass call is made here, because the class comes from
     * the object itself.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update,
                                                 Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // A proxy instance reports its superclass, so a RealmTip proxy and a plain RealmTip both
        // resolve to RealmTip.class and take the same branch. obj must be non-null, because its
        // class is read before any branch is tried.
        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // The proxy method's parameter type is the proxy's own ColumnInfo subclass, here
            // RealmSkillAssessmentResultColumnInfo. The value returned by
            // realm.getSchema().getColumnInfo for the model class is therefore downcast. A
            // ColumnInfo of any other type would raise ClassCastException at this point, before
            // the proxy runs.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.RealmSkillAssessmentResultColumnInfo) realm.getSchema().getColumnInfo(RealmSkillAssessmentResult.class), (RealmSkillAssessmentResult) obj, update, cache, flags));
        } else if (clazz.equals(RealmSession.class)) {
            // The (RealmSession) obj cast cannot fail in this branch. clazz came either from obj's
            // own class or from its superclass, and in both cases obj is an instance of
            // RealmSession. The same reasoning covers the model cast in every other branch of this
            // chain.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.RealmSessionColumnInfo) realm.getSchema().getColumnInfo(RealmSession.class), (RealmSession) obj, update, cache, flags));
        } else if (clazz.equals(RealmCommunication.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.RealmCommunicationColumnInfo) realm.getSchema().getColumnInfo(RealmCommunication.class), (RealmCommunication) obj, update, cache, flags));
        } else if (clazz.equals(RealmHomeSection.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.RealmHomeSectionColumnInfo) realm.getSchema().getColumnInfo(RealmHomeSection.class), (RealmHomeSection) obj, update, cache, flags));
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.RealmThemeUpdateColumnInfo) realm.getSchema().getColumnInfo(RealmThemeUpdate.class), (RealmThemeUpdate) obj, update, cache, flags));
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.RealmRecommendationQuizResultColumnInfo) realm.getSchema().getColumnInfo(RealmRecommendationQuizResult.class), (RealmRecommendationQuizResult) obj, update, cache, flags));
        } else if (clazz.equals(RealmTip.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.RealmTipColumnInfo) realm.getSchema().getColumnInfo(RealmTip.class), (RealmTip) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.RealmSequenceSushiGameCategoryItemColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceSushiGameCategoryItem.class), (RealmSequenceSushiGameCategoryItem) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.RealmSequenceColumnInfo) realm.getSchema().getColumnInfo(RealmSequence.class), (RealmSequence) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.RealmSequenceSushiGameCategoryColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceSushiGameCategory.class), (RealmSequenceSushiGameCategory) obj, update, cache, flags));
        } else if (clazz.equals(RealmCard.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.RealmCardColumnInfo) realm.getSchema().getColumnInfo(RealmCard.class), (RealmCard) obj, update, cache, flags));
        } else if (clazz.equals(RealmPublisher.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.RealmPublisherColumnInfo) realm.getSchema().getColumnInfo(RealmPublisher.class), (RealmPublisher) obj, update, cache, flags));
        } else if (clazz.equals(RealmBlock.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.RealmBlockColumnInfo) realm.getSchema().getColumnInfo(RealmBlock.class), (RealmBlock) obj, update, cache, flags));
        } else if (clazz.equals(RealmCoaching.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.RealmCoachingColumnInfo) realm.getSchema().getColumnInfo(RealmCoaching.class), (RealmCoaching) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.RealmSequenceWordsPoolCategoryColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceWordsPoolCategory.class), (RealmSequenceWordsPoolCategory) obj, update, cache, flags));
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.RealmUnlockConditionColumnInfo) realm.getSchema().getColumnInfo(RealmUnlockCondition.class), (RealmUnlockCondition) obj, update, cache, flags));
        } else if (clazz.equals(RealmBadge.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.RealmBadgeColumnInfo) realm.getSchema().getColumnInfo(RealmBadge.class), (RealmBadge) obj, update, cache, flags));
        } else if (clazz.equals(RealmTraining.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.RealmTrainingColumnInfo) realm.getSchema().getColumnInfo(RealmTraining.class), (RealmTraining) obj, update, cache, flags));
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.RealmLearnerActivityColumnInfo) realm.getSchema().getColumnInfo(RealmLearnerActivity.class), (RealmLearnerActivity) obj, update, cache, flags));
        } else if (clazz.equals(RealmLearner.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.RealmLearnerColumnInfo) realm.getSchema().getColumnInfo(RealmLearner.class), (RealmLearner) obj, update, cache, flags));
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.RealmTrainingGameResultColumnInfo) realm.getSchema().getColumnInfo(RealmTrainingGameResult.class), (RealmTrainingGameResult) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.RealmSequenceNotionColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceNotion.class), (RealmSequenceNotion) obj, update, cache, flags));
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.RealmApplicationEventColumnInfo) realm.getSchema().getColumnInfo(RealmApplicationEvent.class), (RealmApplicationEvent) obj, update, cache, flags));
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.RealmTrainingCategoryColumnInfo) realm.getSchema().getColumnInfo(RealmTrainingCategory.class), (RealmTrainingCategory) obj, update, cache, flags));
        } else if (clazz.equals(RealmSkill.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.RealmSkillColumnInfo) realm.getSchema().getColumnInfo(RealmSkill.class), (RealmSkill) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.RealmSequenceProfileColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceProfile.class), (RealmSequenceProfile) obj, update, cache, flags));
        } else if (clazz.equals(RealmProduct.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.RealmProductColumnInfo) realm.getSchema().getColumnInfo(RealmProduct.class), (RealmProduct) obj, update, cache, flags));
        } else if (clazz.equals(RealmStep.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.RealmStepColumnInfo) realm.getSchema().getColumnInfo(RealmStep.class), (RealmStep) obj, update, cache, flags));
        } else if (clazz.equals(RealmNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.RealmNotionColumnInfo) realm.getSchema().getColumnInfo(RealmNotion.class), (RealmNotion) obj, update, cache, flags));
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.RealmIAPRequestColumnInfo) realm.getSchema().getColumnInfo(RealmIAPRequest.class), (RealmIAPRequest) obj, update, cache, flags));
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.RealmToolboxCategoryColumnInfo) realm.getSchema().getColumnInfo(RealmToolboxCategory.class), (RealmToolboxCategory) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.RealmSequenceQuizAnswerColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceQuizAnswer.class), (RealmSequenceQuizAnswer) obj, update, cache, flags));
        } else if (clazz.equals(RealmMessage.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.RealmMessageColumnInfo) realm.getSchema().getColumnInfo(RealmMessage.class), (RealmMessage) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.RealmSequenceWordsPickerLevelColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceWordsPickerLevel.class), (RealmSequenceWordsPickerLevel) obj, update, cache, flags));
        } else if (clazz.equals(RealmTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.RealmThemeColumnInfo) realm.getSchema().getColumnInfo(RealmTheme.class), (RealmTheme) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.RealmSequenceQuizQuestionColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceQuizQuestion.class), (RealmSequenceQuizQuestion) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.RealmSequenceMultipleChoiceAnswerColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceMultipleChoiceAnswer.class), (RealmSequenceMultipleChoiceAnswer) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.RealmSequenceGapFillSentenceColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceGapFillSentence.class), (RealmSequenceGapFillSentence) obj, update, cache, flags));
        } else if (clazz.equals(RealmProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.RealmProfileColumnInfo) realm.getSchema().getColumnInfo(RealmProfile.class), (RealmProfile) obj, update, cache, flags));
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.RealmRecommendationQuizThemeColumnInfo) realm.getSchema().getColumnInfo(RealmRecommendationQuizTheme.class), (RealmRecommendationQuizTheme) obj, update, cache, flags));
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.RealmTrainingUpdateColumnInfo) realm.getSchema().getColumnInfo(RealmTrainingUpdate.class), (RealmTrainingUpdate) obj, update, cache, flags));
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // The 42nd branch. Each branch has the same shape: a ColumnInfo downcast to the
            // proxy's nested type, a cast of obj to the model class, and clazz.cast on the result.
            // A new model class needs all three in the same pattern.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.copyOrUpdate(realm, (io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.RealmSequenceSkillColumnInfo) realm.getSchema().getColumnInfo(RealmSequenceSkill.class), (RealmSequenceSkill) obj, update, cache, flags));
        } else {
            // Reached for an object whose resolved class is none of the 42 model classes. No proxy
            // method has been called at that point, so nothing has been written to the Realm
            // before the exception is thrown.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's static insert and returns nothing. The caller's cache
     * map, keyed by model object with Long values, is passed straight through. This method neither
     * reads nor writes it, so whatever the proxy records there is still visible to the caller
     * afterwards.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // The class is resolved the same way as in copyOrUpdate, from the object or from its
        // superclass when it is a proxy, and checkClass is not called. object must be non-null,
        // because getClass() runs before any branch.
        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // The object is cast to the model type only after clazz has matched, so the cast
            // agrees with the branch taken and cannot throw.
            io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insert(realm, (RealmSkillAssessmentResult) object, cache);
        } else if (clazz.equals(RealmSession.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insert(realm, (RealmSession) object, cache);
        } else if (clazz.equals(RealmCommunication.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insert(realm, (RealmCommunication) object, cache);
        } else if (clazz.equals(RealmHomeSection.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insert(realm, (RealmHomeSection) object, cache);
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insert(realm, (RealmThemeUpdate) object, cache);
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insert(realm, (RealmRecommendationQuizResult) object, cache);
        } else if (clazz.equals(RealmTip.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insert(realm, (RealmTip) object, cache);
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insert(realm, (RealmSequenceSushiGameCategoryItem) object, cache);
        } else if (clazz.equals(RealmSequence.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insert(realm, (RealmSequence) object, cache);
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insert(realm, (RealmSequenceSushiGameCategory) object, cache);
        } else if (clazz.equals(RealmCard.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insert(realm, (RealmCard) object, cache);
        } else if (clazz.equals(RealmPublisher.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insert(realm, (RealmPublisher) object, cache);
        } else if (clazz.equals(RealmBlock.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insert(realm, (RealmBlock) object, cache);
        } else if (clazz.equals(RealmCoaching.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insert(realm, (RealmCoaching) object, cache);
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insert(realm, (RealmSequenceWordsPoolCategory) object, cache);
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insert(realm, (RealmUnlockCondition) object, cache);
        } else if (clazz.equals(RealmBadge.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insert(realm, (RealmBadge) object, cache);
        } else if (clazz.equals(RealmTraining.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insert(realm, (RealmTraining) object, cache);
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insert(realm, (RealmLearnerActivity) object, cache);
        } else if (clazz.equals(RealmLearner.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insert(realm, (RealmLearner) object, cache);
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insert(realm, (RealmTrainingGameResult) object, cache);
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insert(realm, (RealmSequenceNotion) object, cache);
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insert(realm, (RealmApplicationEvent) object, cache);
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insert(realm, (RealmTrainingCategory) object, cache);
        } else if (clazz.equals(RealmSkill.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insert(realm, (RealmSkill) object, cache);
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insert(realm, (RealmSequenceProfile) object, cache);
        } else if (clazz.equals(RealmProduct.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insert(realm, (RealmProduct) object, cache);
        } else if (clazz.equals(RealmStep.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insert(realm, (RealmStep) object, cache);
        } else if (clazz.equals(RealmNotion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insert(realm, (RealmNotion) object, cache);
        } else if (clazz.equals(RealmIAPRequest.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insert(realm, (RealmIAPRequest) object, cache);
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insert(realm, (RealmToolboxCategory) object, cache);
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insert(realm, (RealmSequenceQuizAnswer) object, cache);
        } else if (clazz.equals(RealmMessage.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insert(realm, (RealmMessage) object, cache);
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insert(realm, (RealmSequenceWordsPickerLevel) object, cache);
        } else if (clazz.equals(RealmTheme.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insert(realm, (RealmTheme) object, cache);
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insert(realm, (RealmSequenceQuizQuestion) object, cache);
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insert(realm, (RealmSequenceMultipleChoiceAnswer) object, cache);
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insert(realm, (RealmSequenceGapFillSentence) object, cache);
        } else if (clazz.equals(RealmProfile.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insert(realm, (RealmProfile) object, cache);
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insert(realm, (RealmRecommendationQuizTheme) object, cache);
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insert(realm, (RealmTrainingUpdate) object, cache);
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insert(realm, (RealmSequenceSkill) object, cache);
        } else {
            // An object of an unknown class ends here, before its proxy's insert is called, so the
            // Realm is left unchanged by this call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using the proxy chosen by the first element's class. The first
     * element goes through that proxy's single-object insert. If anything remains, the same
     * iterator, now positioned after the first element, is handed to that proxy's iterator-based
     * insert. Both calls share one cache map created here, so entries recorded while inserting the
     * first object are present while the rest are processed.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is created once and never reset. The first element is consumed by next()
        // below, and this same iterator is passed on afterwards, so the first object is not
        // inserted a second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // object stays null for an empty collection and is read only inside the if below. In that
        // case it is never dereferenced.
        RealmModel object = null;
        // The cache is sized to objects.size(), so its starting capacity grows with the input. For
        // 100 objects, HashMap rounds 100 up to a 128-bucket table with threshold 96, so more than
        // 96 entries would cause a resize. The map is allocated even for an empty collection,
        // where HashMap(0) starts with the smallest table.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no proxy is called and the method returns without
        // touching the Realm. For a collection of three RealmTip objects, the first goes to
        // RealmTip's single-object insert below, and the remaining two go to its iterator-based
        // insert.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // Only the first element's class is tested. That class decides the proxy for the whole
            // collection, so callers are expected to pass elements of a single model class.
            if (clazz.equals(RealmSkillAssessmentResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insert(realm, (RealmSkillAssessmentResult) object, cache);
            } else if (clazz.equals(RealmSession.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insert(realm, (RealmSession) object, cache);
            } else if (clazz.equals(RealmCommunication.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insert(realm, (RealmCommunication) object, cache);
            } else if (clazz.equals(RealmHomeSection.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insert(realm, (RealmHomeSection) object, cache);
            } else if (clazz.equals(RealmThemeUpdate.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insert(realm, (RealmThemeUpdate) object, cache);
            } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insert(realm, (RealmRecommendationQuizResult) object, cache);
            } else if (clazz.equals(RealmTip.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insert(realm, (RealmTip) object, cache);
            } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insert(realm, (RealmSequenceSushiGameCategoryItem) object, cache);
            } else if (clazz.equals(RealmSequence.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insert(realm, (RealmSequence) object, cache);
            } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insert(realm, (RealmSequenceSushiGameCategory) object, cache);
            } else if (clazz.equals(RealmCard.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insert(realm, (RealmCard) object, cache);
            } else if (clazz.equals(RealmPublisher.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insert(realm, (RealmPublisher) object, cache);
            } else if (clazz.equals(RealmBlock.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insert(realm, (RealmBlock) object, cache);
            } else if (clazz.equals(RealmCoaching.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insert(realm, (RealmCoaching) object, cache);
            } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insert(realm, (RealmSequenceWordsPoolCategory) object, cache);
            } else if (clazz.equals(RealmUnlockCondition.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insert(realm, (RealmUnlockCondition) object, cache);
            } else if (clazz.equals(RealmBadge.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insert(realm, (RealmBadge) object, cache);
            } else if (clazz.equals(RealmTraining.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insert(realm, (RealmTraining) object, cache);
            } else if (clazz.equals(RealmLearnerActivity.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insert(realm, (RealmLearnerActivity) object, cache);
            } else if (clazz.equals(RealmLearner.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insert(realm, (RealmLearner) object, cache);
            } else if (clazz.equals(RealmTrainingGameResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insert(realm, (RealmTrainingGameResult) object, cache);
            } else if (clazz.equals(RealmSequenceNotion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insert(realm, (RealmSequenceNotion) object, cache);
            } else if (clazz.equals(RealmApplicationEvent.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insert(realm, (RealmApplicationEvent) object, cache);
            } else if (clazz.equals(RealmTrainingCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insert(realm, (RealmTrainingCategory) object, cache);
            } else if (clazz.equals(RealmSkill.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insert(realm, (RealmSkill) object, cache);
            } else if (clazz.equals(RealmSequenceProfile.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insert(realm, (RealmSequenceProfile) object, cache);
            } else if (clazz.equals(RealmProduct.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insert(realm, (RealmProduct) object, cache);
            } else if (clazz.equals(RealmStep.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insert(realm, (RealmStep) object, cache);
            } else if (clazz.equals(RealmNotion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insert(realm, (RealmNotion) object, cache);
            } else if (clazz.equals(RealmIAPRequest.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insert(realm, (RealmIAPRequest) object, cache);
            } else if (clazz.equals(RealmToolboxCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insert(realm, (RealmToolboxCategory) object, cache);
            } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insert(realm, (RealmSequenceQuizAnswer) object, cache);
            } else if (clazz.equals(RealmMessage.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insert(realm, (RealmMessage) object, cache);
            } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insert(realm, (RealmSequenceWordsPickerLevel) object, cache);
            } else if (clazz.equals(RealmTheme.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insert(realm, (RealmTheme) object, cache);
            } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insert(realm, (RealmSequenceQuizQuestion) object, cache);
            } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insert(realm, (RealmSequenceMultipleChoiceAnswer) object, cache);
            } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insert(realm, (RealmSequenceGapFillSentence) object, cache);
            } else if (clazz.equals(RealmProfile.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insert(realm, (RealmProfile) object, cache);
            } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insert(realm, (RealmRecommendationQuizTheme) object, cache);
            } else if (clazz.equals(RealmTrainingUpdate.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insert(realm, (RealmTrainingUpdate) object, cache);
            } else if (clazz.equals(RealmSequenceSkill.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insert(realm, (RealmSequenceSkill) object, cache);
            } else {
                // Thrown before the check for further elements. For an unknown first class, no
                // element is inserted and the rest of the iterator is never read.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped when the collection holds a single element. A one-element list is handled
            // entirely by the single-object insert above, and the iterator-based proxy method is
            // not called with an exhausted iterator.
            if (iterator.hasNext()) {
                // The remaining objects are handled by the proxy class of the first object's type.
                if (clazz.equals(RealmSkillAssessmentResult.class)) {
                    // The iterator-based insert continues from the second element. The same cache
                    // instance goes with it, so entries written while inserting the first element
                    // are still in the map when the proxy handles the rest.
                    io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSession.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmCommunication.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmHomeSection.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmThemeUpdate.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTip.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequence.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmCard.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmPublisher.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmBlock.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmCoaching.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmUnlockCondition.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmBadge.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTraining.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmLearnerActivity.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmLearner.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingGameResult.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceNotion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmApplicationEvent.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSkill.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceProfile.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmProduct.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmStep.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmNotion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmIAPRequest.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmToolboxCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmMessage.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTheme.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmProfile.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingUpdate.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSkill.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insert(realm, iterator, cache);
                } else {
                    // This else cannot be reached in practice. The first chain already threw for
                    // any class outside the 42, clazz has not changed since, and both chains test
                    // the same classes, so every class that gets here has a branch.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but each branch calls the proxy's insertOrUpdate
     * instead of insert. The cache is again passed through unchanged, nothing is returned, and
     * checkClass is not called.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // A proxy instance and a plain instance of the same model class reach the same branch
        // here. The choice of proxy depends only on the model class, never on whether the object
        // is already a RealmObjectProxy.
        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insertOrUpdate(realm, (RealmSkillAssessmentResult) obj, cache);
        } else if (clazz.equals(RealmSession.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insertOrUpdate(realm, (RealmSession) obj, cache);
        } else if (clazz.equals(RealmCommunication.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insertOrUpdate(realm, (RealmCommunication) obj, cache);
        } else if (clazz.equals(RealmHomeSection.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insertOrUpdate(realm, (RealmHomeSection) obj, cache);
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insertOrUpdate(realm, (RealmThemeUpdate) obj, cache);
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insertOrUpdate(realm, (RealmRecommendationQuizResult) obj, cache);
        } else if (clazz.equals(RealmTip.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insertOrUpdate(realm, (RealmTip) obj, cache);
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insertOrUpdate(realm, (RealmSequenceSushiGameCategoryItem) obj, cache);
        } else if (clazz.equals(RealmSequence.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insertOrUpdate(realm, (RealmSequence) obj, cache);
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insertOrUpdate(realm, (RealmSequenceSushiGameCategory) obj, cache);
        } else if (clazz.equals(RealmCard.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insertOrUpdate(realm, (RealmCard) obj, cache);
        } else if (clazz.equals(RealmPublisher.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insertOrUpdate(realm, (RealmPublisher) obj, cache);
        } else if (clazz.equals(RealmBlock.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insertOrUpdate(realm, (RealmBlock) obj, cache);
        } else if (clazz.equals(RealmCoaching.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insertOrUpdate(realm, (RealmCoaching) obj, cache);
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insertOrUpdate(realm, (RealmSequenceWordsPoolCategory) obj, cache);
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insertOrUpdate(realm, (RealmUnlockCondition) obj, cache);
        } else if (clazz.equals(RealmBadge.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insertOrUpdate(realm, (RealmBadge) obj, cache);
        } else if (clazz.equals(RealmTraining.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insertOrUpdate(realm, (RealmTraining) obj, cache);
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insertOrUpdate(realm, (RealmLearnerActivity) obj, cache);
        } else if (clazz.equals(RealmLearner.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insertOrUpdate(realm, (RealmLearner) obj, cache);
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insertOrUpdate(realm, (RealmTrainingGameResult) obj, cache);
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insertOrUpdate(realm, (RealmSequenceNotion) obj, cache);
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insertOrUpdate(realm, (RealmApplicationEvent) obj, cache);
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insertOrUpdate(realm, (RealmTrainingCategory) obj, cache);
        } else if (clazz.equals(RealmSkill.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insertOrUpdate(realm, (RealmSkill) obj, cache);
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insertOrUpdate(realm, (RealmSequenceProfile) obj, cache);
        } else if (clazz.equals(RealmProduct.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insertOrUpdate(realm, (RealmProduct) obj, cache);
        } else if (clazz.equals(RealmStep.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insertOrUpdate(realm, (RealmStep) obj, cache);
        } else if (clazz.equals(RealmNotion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insertOrUpdate(realm, (RealmNotion) obj, cache);
        } else if (clazz.equals(RealmIAPRequest.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insertOrUpdate(realm, (RealmIAPRequest) obj, cache);
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insertOrUpdate(realm, (RealmToolboxCategory) obj, cache);
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insertOrUpdate(realm, (RealmSequenceQuizAnswer) obj, cache);
        } else if (clazz.equals(RealmMessage.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insertOrUpdate(realm, (RealmMessage) obj, cache);
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insertOrUpdate(realm, (RealmSequenceWordsPickerLevel) obj, cache);
        } else if (clazz.equals(RealmTheme.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insertOrUpdate(realm, (RealmTheme) obj, cache);
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insertOrUpdate(realm, (RealmSequenceQuizQuestion) obj, cache);
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insertOrUpdate(realm, (RealmSequenceMultipleChoiceAnswer) obj, cache);
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insertOrUpdate(realm, (RealmSequenceGapFillSentence) obj, cache);
        } else if (clazz.equals(RealmProfile.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insertOrUpdate(realm, (RealmProfile) obj, cache);
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insertOrUpdate(realm, (RealmRecommendationQuizTheme) obj, cache);
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insertOrUpdate(realm, (RealmTrainingUpdate) obj, cache);
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // The last branch, reached after 42 comparisons. Its only difference from the matching
            // insert branch is the proxy method that is called.
            io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insertOrUpdate(realm, (RealmSequenceSkill) obj, cache);
        } else {
            // An unknown class throws before any proxy's insertOrUpdate runs, so this call leaves
            // the Realm unchanged.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the bulk insert but calls insertOrUpdate on the chosen proxy. With objects = [a, b]
     * of RealmNotion, a goes through RealmNotion's single-object insertOrUpdate and b through its
     * iterator version. With objects = [a], only the first call happens, and with an empty
     * collection neither does.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator is used for both phases, so the element taken by next() below is not
        // seen again by the proxy's iterator-based call.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache map serves the whole collection, shared by both phases. For a collection of 10
        // objects, HashMap(10) rounds up to a 16-bucket table with threshold 12.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection nothing below runs. No proxy is called, and the unused cache is
        // simply dropped when the method returns.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // The first element's resolved class picks the proxy for this element and for every
            // element that follows. Elements after the first are never tested on their own, so
            // callers are expected to pass a single model class.
            if (clazz.equals(RealmSkillAssessmentResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insertOrUpdate(realm, (RealmSkillAssessmentResult) object, cache);
            } else if (clazz.equals(RealmSession.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insertOrUpdate(realm, (RealmSession) object, cache);
            } else if (clazz.equals(RealmCommunication.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insertOrUpdate(realm, (RealmCommunication) object, cache);
            } else if (clazz.equals(RealmHomeSection.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insertOrUpdate(realm, (RealmHomeSection) object, cache);
            } else if (clazz.equals(RealmThemeUpdate.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insertOrUpdate(realm, (RealmThemeUpdate) object, cache);
            } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insertOrUpdate(realm, (RealmRecommendationQuizResult) object, cache);
            } else if (clazz.equals(RealmTip.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insertOrUpdate(realm, (RealmTip) object, cache);
            } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insertOrUpdate(realm, (RealmSequenceSushiGameCategoryItem) object, cache);
            } else if (clazz.equals(RealmSequence.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insertOrUpdate(realm, (RealmSequence) object, cache);
            } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insertOrUpdate(realm, (RealmSequenceSushiGameCategory) object, cache);
            } else if (clazz.equals(RealmCard.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insertOrUpdate(realm, (RealmCard) object, cache);
            } else if (clazz.equals(RealmPublisher.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insertOrUpdate(realm, (RealmPublisher) object, cache);
            } else if (clazz.equals(RealmBlock.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insertOrUpdate(realm, (RealmBlock) object, cache);
            } else if (clazz.equals(RealmCoaching.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insertOrUpdate(realm, (RealmCoaching) object, cache);
            } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insertOrUpdate(realm, (RealmSequenceWordsPoolCategory) object, cache);
            } else if (clazz.equals(RealmUnlockCondition.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insertOrUpdate(realm, (RealmUnlockCondition) object, cache);
            } else if (clazz.equals(RealmBadge.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insertOrUpdate(realm, (RealmBadge) object, cache);
            } else if (clazz.equals(RealmTraining.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insertOrUpdate(realm, (RealmTraining) object, cache);
            } else if (clazz.equals(RealmLearnerActivity.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insertOrUpdate(realm, (RealmLearnerActivity) object, cache);
            } else if (clazz.equals(RealmLearner.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insertOrUpdate(realm, (RealmLearner) object, cache);
            } else if (clazz.equals(RealmTrainingGameResult.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insertOrUpdate(realm, (RealmTrainingGameResult) object, cache);
            } else if (clazz.equals(RealmSequenceNotion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insertOrUpdate(realm, (RealmSequenceNotion) object, cache);
            } else if (clazz.equals(RealmApplicationEvent.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insertOrUpdate(realm, (RealmApplicationEvent) object, cache);
            } else if (clazz.equals(RealmTrainingCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insertOrUpdate(realm, (RealmTrainingCategory) object, cache);
            } else if (clazz.equals(RealmSkill.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insertOrUpdate(realm, (RealmSkill) object, cache);
            } else if (clazz.equals(RealmSequenceProfile.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insertOrUpdate(realm, (RealmSequenceProfile) object, cache);
            } else if (clazz.equals(RealmProduct.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insertOrUpdate(realm, (RealmProduct) object, cache);
            } else if (clazz.equals(RealmStep.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insertOrUpdate(realm, (RealmStep) object, cache);
            } else if (clazz.equals(RealmNotion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insertOrUpdate(realm, (RealmNotion) object, cache);
            } else if (clazz.equals(RealmIAPRequest.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insertOrUpdate(realm, (RealmIAPRequest) object, cache);
            } else if (clazz.equals(RealmToolboxCategory.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insertOrUpdate(realm, (RealmToolboxCategory) object, cache);
            } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insertOrUpdate(realm, (RealmSequenceQuizAnswer) object, cache);
            } else if (clazz.equals(RealmMessage.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insertOrUpdate(realm, (RealmMessage) object, cache);
            } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insertOrUpdate(realm, (RealmSequenceWordsPickerLevel) object, cache);
            } else if (clazz.equals(RealmTheme.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insertOrUpdate(realm, (RealmTheme) object, cache);
            } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insertOrUpdate(realm, (RealmSequenceQuizQuestion) object, cache);
            } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insertOrUpdate(realm, (RealmSequenceMultipleChoiceAnswer) object, cache);
            } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insertOrUpdate(realm, (RealmSequenceGapFillSentence) object, cache);
            } else if (clazz.equals(RealmProfile.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insertOrUpdate(realm, (RealmProfile) object, cache);
            } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insertOrUpdate(realm, (RealmRecommendationQuizTheme) object, cache);
            } else if (clazz.equals(RealmTrainingUpdate.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insertOrUpdate(realm, (RealmTrainingUpdate) object, cache);
            } else if (clazz.equals(RealmSequenceSkill.class)) {
                io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insertOrUpdate(realm, (RealmSequenceSkill) object, cache);
            } else {
                // An unknown first class throws here. No element is written, and the remaining
                // elements are never read from the iterator.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection. The single-object call above has already
            // handled the only element.
            if (iterator.hasNext()) {
                // The remaining objects are handled by the proxy class of the first object's type.
                if (clazz.equals(RealmSkillAssessmentResult.class)) {
                    // The iterator now points at the second element, and the shared cache still
                    // holds whatever the first call recorded. Both are handed to the proxy's
                    // iterator-based insertOrUpdate together.
                    io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSession.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmCommunication.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmHomeSection.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmThemeUpdate.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTip.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequence.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmCard.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmPublisher.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmBlock.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmCoaching.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmUnlockCondition.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmBadge.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTraining.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmLearnerActivity.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmLearner.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingGameResult.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceNotion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmApplicationEvent.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSkill.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceProfile.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmProduct.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmStep.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmNotion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmIAPRequest.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmToolboxCategory.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmMessage.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTheme.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmProfile.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmTrainingUpdate.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RealmSequenceSkill.class)) {
                    io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // As in the bulk insert, this else cannot be reached in practice. The first
                    // chain throws for any class outside the 42, and this chain tests the same 42
                    // classes against the same unchanged clazz.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates one object from an org.json JSONObject through the proxy of the requested
     * class and returns the proxy's result. The class comes from the caller, so it goes through
     * checkClass first. The update flag is forwarded unchanged, and a JSONException raised by the
     * proxy reaches the caller, since this method declares it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike the object-based methods, there is no object to take a class from here, so the
        // caller's clazz is checked before any branch is tried.
        checkClass(clazz);

        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // clazz.cast turns the proxy's result back into E. json and update are handed over as
            // received, so how the update flag is applied is left entirely to the proxy method.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSession.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmCommunication.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmHomeSection.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTip.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmCard.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmPublisher.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmBlock.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmCoaching.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmBadge.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTraining.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmLearner.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSkill.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmProduct.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmStep.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmMessage.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // The 42nd and last branch. A class with no branch never reaches a proxy, so the JSON
            // object is not read at all before the exception below.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Thrown for a class outside the module. The JSONObject is left untouched, because no
            // proxy method was called with it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object from an android.util.JsonReader through the chosen proxy. Unlike the
     * JSONObject variant, it takes no update flag. The reader is passed as it is, so its position
     * after the call depends on how far the proxy reads, and an IOException from reading reaches
     * the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before the reader is handed to any proxy. A class that fails it never
        // consumes anything from the stream.
        checkClass(clazz);

        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // Only realm and reader are forwarded. The proxy works out everything else about the
            // object from the stream, and its result is cast back to E.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSession.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmCommunication.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmHomeSection.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTip.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmCard.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmPublisher.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmBlock.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmCoaching.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmBadge.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTraining.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmLearner.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSkill.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmProduct.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmStep.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmMessage.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // The last branch, for RealmSequenceSkill. As in the other chains, 41 comparisons fail
            // before this one matches.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unknown class throws before any proxy reads from the reader, so the stream is
            // left where the caller put it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy of an object through its proxy's createDetachedCopy, passing 0 first,
     * then maxDepth and the caller's cache. The class is always taken from getSuperclass() with no
     * instanceof check, so realmObject must be a proxy instance. For a plain model object,
     * getSuperclass() would return the parent of the model class rather than the model class
     * itself.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is expected to be a generated RealmProxy, whose superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Every branch passes the literal 0 before maxDepth, so each copy starts from the same
        // initial value whatever the model class. Only maxDepth and the cache come from the
        // caller.
        if (clazz.equals(RealmSkillAssessmentResult.class)) {
            // The cast of realmObject to the model type holds because its superclass equals that
            // model class, which makes it an instance of it. clazz.cast then checks that the
            // returned copy is also an instance of the model class.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillAssessmentResultRealmProxy.createDetachedCopy((RealmSkillAssessmentResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSession.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSessionRealmProxy.createDetachedCopy((RealmSession) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmCommunication.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy.createDetachedCopy((RealmCommunication) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmHomeSection.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmHomeSectionRealmProxy.createDetachedCopy((RealmHomeSection) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmThemeUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeUpdateRealmProxy.createDetachedCopy((RealmThemeUpdate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmRecommendationQuizResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizResultRealmProxy.createDetachedCopy((RealmRecommendationQuizResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTip.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTipRealmProxy.createDetachedCopy((RealmTip) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceSushiGameCategoryItem.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryItemRealmProxy.createDetachedCopy((RealmSequenceSushiGameCategoryItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceRealmProxy.createDetachedCopy((RealmSequence) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceSushiGameCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSushiGameCategoryRealmProxy.createDetachedCopy((RealmSequenceSushiGameCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmCard.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCardRealmProxy.createDetachedCopy((RealmCard) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmPublisher.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmPublisherRealmProxy.createDetachedCopy((RealmPublisher) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmBlock.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBlockRealmProxy.createDetachedCopy((RealmBlock) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmCoaching.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmCoachingRealmProxy.createDetachedCopy((RealmCoaching) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceWordsPoolCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPoolCategoryRealmProxy.createDetachedCopy((RealmSequenceWordsPoolCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmUnlockCondition.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmUnlockConditionRealmProxy.createDetachedCopy((RealmUnlockCondition) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmBadge.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmBadgeRealmProxy.createDetachedCopy((RealmBadge) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTraining.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingRealmProxy.createDetachedCopy((RealmTraining) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmLearnerActivity.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerActivityRealmProxy.createDetachedCopy((RealmLearnerActivity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmLearner.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmLearnerRealmProxy.createDetachedCopy((RealmLearner) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTrainingGameResult.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingGameResultRealmProxy.createDetachedCopy((RealmTrainingGameResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceNotionRealmProxy.createDetachedCopy((RealmSequenceNotion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmApplicationEvent.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmApplicationEventRealmProxy.createDetachedCopy((RealmApplicationEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTrainingCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingCategoryRealmProxy.createDetachedCopy((RealmTrainingCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSkill.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSkillRealmProxy.createDetachedCopy((RealmSkill) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceProfileRealmProxy.createDetachedCopy((RealmSequenceProfile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmProduct.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProductRealmProxy.createDetachedCopy((RealmProduct) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmStep.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmStepRealmProxy.createDetachedCopy((RealmStep) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmNotion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmNotionRealmProxy.createDetachedCopy((RealmNotion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmIAPRequest.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmIAPRequestRealmProxy.createDetachedCopy((RealmIAPRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmToolboxCategory.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmToolboxCategoryRealmProxy.createDetachedCopy((RealmToolboxCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceQuizAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizAnswerRealmProxy.createDetachedCopy((RealmSequenceQuizAnswer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmMessage.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmMessageRealmProxy.createDetachedCopy((RealmMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceWordsPickerLevel.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceWordsPickerLevelRealmProxy.createDetachedCopy((RealmSequenceWordsPickerLevel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmThemeRealmProxy.createDetachedCopy((RealmTheme) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceQuizQuestion.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceQuizQuestionRealmProxy.createDetachedCopy((RealmSequenceQuizQuestion) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceMultipleChoiceAnswer.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceMultipleChoiceAnswerRealmProxy.createDetachedCopy((RealmSequenceMultipleChoiceAnswer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceGapFillSentence.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceGapFillSentenceRealmProxy.createDetachedCopy((RealmSequenceGapFillSentence) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmProfile.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmProfileRealmProxy.createDetachedCopy((RealmProfile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmRecommendationQuizTheme.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmRecommendationQuizThemeRealmProxy.createDetachedCopy((RealmRecommendationQuizTheme) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmTrainingUpdate.class)) {
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmTrainingUpdateRealmProxy.createDetachedCopy((RealmTrainingUpdate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmSequenceSkill.class)) {
            // The 42nd branch. As in every other branch, the caller's cache map is passed to the
            // proxy unchanged, so whatever the proxy records in it stays visible to the caller
            // after the call.
            return clazz.cast(io.realm.com_cylelix_lom_data_model_realm_RealmSequenceSkillRealmProxy.createDetachedCopy((RealmSequenceSkill) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass of realmObject is none of the 42 model classes, for
            // example when a plain, non-proxy object is passed. No copy is made.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns true. The method takes no input and has no branch, so its answer does not
     * depend on which model classes this mediator holds.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
