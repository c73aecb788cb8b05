/*
 * Runs the daily-pick and broadcast workers through WorkManager's test driver and checks the
 * notifications they post, the rescheduling, the cancellation, the delay arithmetic for the
 * notification hour, and the last-seen mark for broadcasts. There is no activity. AppRule's
 * synchronous executor makes a worker run as soon as the driver marks its delay met, and the
 * shadow NotificationManager lists what was posted.
 */
package com.tormenia.app

import android.app.NotificationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.tormenia.app.data.DataResult
import com.tormenia.app.notifications.BroadcastWorker
import com.tormenia.app.notifications.DailyPickWorker
import java.time.Duration
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The daily pick and broadcast workers against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    @get:Rule val appRule = AppRule(unlocked = true)

    private val wm get() = WorkManager.getInstance(app)
    /**
     * Everything posted so far in this test, read fresh on each access.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private fun infos(name: String) = wm.getWorkInfosForUniqueWork(name).get()

    @Test fun dailyPickNotifiesThenSchedulesTheNextOneAndCancels() {
        runBlocking { repo.prefs.setNotifHour(19) }
        DailyPickWorker.scheduleNext(app, 19)
        // Exactly one work item under the unique name before the first run.
        val first = infos("daily_pick").single()
        // Marking the initial delay as met runs the worker now on the synchronous executor.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(first.id)

        val top = runBlocking { (repo.picksToday() as DataResult.Success).data.picks.first() }
        // The worker enqueues its next run under the same unique name with a new id, so a second
        // id means the run finished.
        waitFor { infos("daily_pick").any { it.id != first.id } }
        val posted = notifications.single()
        assertEquals("Tu pick del día", posted.extras.getString("android.title"))
        // The body starts with the label of the top pick, the first of today's picks.
        assertTrue(posted.extras.getCharSequence("android.text").toString().startsWith(top.pickLabel))
        assertEquals("daily_pick", posted.channelId)
        val next = infos("daily_pick").single { it.id != first.id }
        assertEquals(WorkInfo.State.ENQUEUED, next.state)

        DailyPickWorker.cancel(app)
        // The cancelled work item must still be readable by id, in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, wm.getWorkInfoById(next.id).get()!!.state)
    }

    @Test fun nextRunIsTheComingHourInVenezuela() {
        val at = { s: String -> OffsetDateTime.parse(s) }
        // 16:00 in UTC-4 to 19:00 is three hours.
        assertEquals(Duration.ofHours(3), DailyPickWorker.delayUntil(19, at("2026-07-05T16:00:00-04:00")))
        // Already past the hour today: tomorrow.
        assertEquals(Duration.ofHours(21), DailyPickWorker.delayUntil(13, at("2026-07-05T16:00:00-04:00")))
        // Counted in UTC-4 whatever the offset of the clock: 21:30 UTC is 17:30 in Venezuela.
        assertEquals(Duration.ofMinutes(90), DailyPickWorker.delayUntil(19, at("2026-07-05T21:30:00Z")))
    }

    @Test fun broadcastsNewerThanTheMarkBecomeNotifications() {
        // ApiStub writes createdAtUtc in one fixed UTC pattern, so sorting the strings also sorts
        // by time.
        val all = runBlocking { repo.broadcasts("direct", null) }.sortedBy { it.createdAtUtc }
        // The first run (no mark) posts nothing and only stores the newest as the mark.
        runBlocking { TestListenableWorkerBuilder<BroadcastWorker>(app).build().doWork() }
        assertEquals(0, notifications.size)
        assertEquals(all.last().createdAtUtc, runBlocking { repo.prefs.bcastLastSeen.first() })
        // Moving the mark back to the oldest broadcast makes the later ones new again. ApiStub's
        // since filter is strictly newer, so the oldest itself is excluded.
        runBlocking { repo.prefs.setBcastLastSeen(all.first().createdAtUtc) }
        BroadcastWorker.schedule(app)
        val work = infos("broadcasts").single()
        // setPeriodDelayMet runs the periodic work once. The wait ends when the mark has advanced
        // to the newest broadcast.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        waitFor { runBlocking { repo.prefs.bcastLastSeen.first() } == all.last().createdAtUtc }

        val posted = notifications.single()
        assertEquals(all.last().title, posted.extras.getString("android.title"))
        // The single action is the one titled "Abrir".
        assertEquals("Abrir", posted.actions.single().title)

        // Switched off: nothing more is posted.
        runBlocking {
            repo.prefs.setBcastEnabled(false)
            repo.prefs.setBcastLastSeen("")
            TestListenableWorkerBuilder<BroadcastWorker>(app).build().doWork()
        }
        // Still one: with broadcasts switched off, the run adds no notification even though the
        // mark was reset.
        assertEquals(1, notifications.size)
    }
}
