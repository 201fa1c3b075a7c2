package com.cylelix.lom.utils.trainingPath

import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceProfile
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmStep
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.CoachingType
import com.cylelix.lom.data.types.StepType
import io.realm.Realm
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * The training path of a micro-learning training: its activities spread over the days, one step
 * every generatedStepsPeriod days (week-ends skipped unless the training allows them), in the order
 * of its modules. Steps already completed keep their place and date; the others are dated again
 * whenever the path changes. Every function here writes to Realm and runs inside a write
 * transaction.
 */
object TrainingPathUtils {

    /**
     * Builds the whole path of training: every activity of its modules, the first due today (or
     * tomorrow when startsTomorrow), each next one a period later.
     */
    @JvmStatic
    fun generateInitialCourse(training: Training, startsTomorrow: Boolean) {
        val realm = RealmManager.getDefaultRealm()
        val sequences = pathSequences(training)
        val steps = training.steps
        steps.deleteAllFromRealm()
        var date = firstDate(training, if (startsTomorrow) 1 else 0)
        sequences.forEachIndexed { index, sequence ->
            steps.add(createStep(realm, training, sequence, index, date))
            date = nextDate(training, date)
        }
        training.isTrainingPathGenerated = true
    }

    /**
     * Dates again the steps not completed, from today, with the training's current period.
     */
    @JvmStatic
    fun refreshTrainingAgendaWithUpdatedPeriod(training: Training, realm: Realm) {
        if (!training.isTrainingPathGenerated || training.steps.isEmpty()) {
            generateInitialCourse(training, false)
            return
        }
        val pending = training.steps.sort("position").filter { !it.isCompleted }
        redate(training, pending)
    }

    /**
     * Rebuilds the steps not completed from a profiling result: the modules of the learner's
     * profiles come first, in the order of profiles (the most points first), then the other
     * modules in their order. A module is a profile's when it has the profile's title.
     */
    @JvmStatic
    fun refreshTrainingAgendaWithProfiling(training: Training, profiling: SequenceProfiling, profiles: List<SequenceProfile>) {
        val realm = RealmManager.getDefaultRealm()
        val completed = training.steps.sort("position").filter { it.isCompleted }
        val done = completed.mapNotNull { it.sequence?.uid }.toSet()

        val profileTitles = profiles.mapNotNull { it.profile?.title }
        val coachings = training.coachings.list().filter { it.coachingType() == CoachingType.STANDARD }
        val orderedCoachings = coachings.sortedBy { coaching ->
            val index = profileTitles.indexOf(coaching.title)
            if (index == -1) profileTitles.size else index
        }
        val sequences = orderedCoachings.flatMap { it.orderedSequences }
                .filter { it.uid != profiling.uid && it.uid !in done }

        training.steps.filter { !it.isCompleted }.forEach { it.deleteFromRealm() }
        var date = firstDate(training, 0)
        sequences.forEachIndexed { index, sequence ->
            training.steps.add(createStep(realm, training, sequence, completed.size + index, date))
            date = nextDate(training, date)
        }
        training.isTrainingPathGenerated = true
    }

    private fun pathSequences(training: Training): List<Sequence> =
            training.coachings.list()
                    .filter { it.coachingType() == CoachingType.STANDARD }
                    .flatMap { it.orderedSequences }

    private fun createStep(realm: Realm, training: Training, sequence: Sequence, position: Int, date: Date): RealmStep {
        val step = realm.createObject(RealmStep::class.java)
        step.uid = UUID.randomUUID().toString()
        step.type = StepType.STANDARD.value
        step.position = position
        step.date = date
        step.isCompleted = sequence.isCompleted
        step.training = training.realmObject
        step.sequence = sequence.realmObject as RealmSequence
        step.coaching = sequence.coaching?.realmObject as RealmCoaching?
        return step
    }

    private fun redate(training: Training, steps: List<RealmStep>) {
        var date = firstDate(training, 0)
        steps.forEach {
            it.date = date
            date = nextDate(training, date)
        }
    }

    /**
     * The start of today plus days, moved to the next week day when week-ends are not allowed.
     */
    private fun firstDate(training: Training, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, days)
        skipWeekEnd(training, calendar)
        return calendar.time
    }

    private fun nextDate(training: Training, date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, maxOf(training.generatedStepsPeriod, 1))
        skipWeekEnd(training, calendar)
        return calendar.time
    }

    private fun skipWeekEnd(training: Training, calendar: Calendar) {
        if (training.isGenerateStepsDuringWeekEnd) {
            return
        }
        while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
    }
}
