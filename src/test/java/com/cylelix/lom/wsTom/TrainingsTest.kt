package com.cylelix.lom.wsTom

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.services.api.Trainings
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingsTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun theCatalogueOfTheLearnerIsFetchedAndStored() {
        LoginManager.sharedInstance().logUserWithLoginPassword("bob", "bob-password")
        platform.await { LoginManager.sharedInstance().userLogged() }

        var done = false
        Trainings.refreshAllTrainings().subscribeBy(onComplete = { done = true }, onError = { throw it })
        platform.await { done }

        val realm = RealmManager.getDefaultRealm()
        val trainings = Training.allTrainings(realm).associateBy { it.uid }
        // Published trainings without a registration code; Bob registered to none with a code.
        assertEquals(setOf("training-onboarding", "training-safety", "training-web"), trainings.keys)
        val safety = trainings.getValue("training-safety")
        assertEquals("Fire safety basics", safety.title)
        assertEquals("Fire safety", safety.rootCategory.title)
        assertEquals("CyleLix Academy", safety.publisher.name)
        assertTrue(safety.coverImageDownloadUrl.endsWith("127.0.0.1:${platform.server.listeningPort}/content/training/training-safety/assets/cover.png"))
        val categories = TrainingCategory.allTrainingCategories(realm).associateBy { it.uid }
        assertEquals("Health and safety", categories.getValue("category-safety-fire").parent.title)
    }
}
