/*
 * Tests DataManager's rule, day, month, check-in and door-access calls against a stub cloud seeded
 * for each test. The seed is a temp JSON file whose path is passed in the cloud.data system
 * property only while the server starts. call turns each callback-style API into a blocking (data,
 * code) pair. The expected codes are 200 on success, 10400 for a cid without a rule, 400 for
 * rejected input, 401 for an empty or unknown session and -1 when the server is down.
 */
package com.talririo.cloud

import com.talririo.TestCloud
import com.talririo.smart.base.BaseResponse
import com.talririo.smart.plugin.data.DataManager
import com.talririo.smart.plugin.data.bean.*
import com.talririo.smartcall.utils.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubcloud.CloudServer
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private lateinit var server: CloudServer
    private val dm = DataManager.instance

    /**
     * Epoch seconds for a day and time of the seeded month in the JVM's default zone, so expected
     * timestamps match whatever zone runs the test; t(4, "08:50") parses the 4th at 08:50 local
     * time.
     */
    private fun t(day: Int, hm: String) = LocalDateTime.parse("2024-03-%02dT%s".format(day, hm)).atZone(ZoneId.systemDefault()).toEpochSecond()
    /**
     * One record as JSON; face_url joins "snap/", the person id and the day, so P2 on day 5 gives
     * snap/P25 and an empty person on day 4 gives snap/4.
     */
    private fun rec(cid: String, p: String, day: Int, hm: String, temp: Double = 36.5) =
            """{"cid":"$cid","person_id":"$p","time":${t(day, hm)},"temperature":$temp,"face_url":"snap/$p$day"}"""

    @Before
    fun up() {
        // P1 gets person_type 1 and the others 3; create_time falls 9, 8, 7, so P1 is the newest.
        val persons = listOf("P1" to "Alice Chen", "P2" to "Bob Li", "P3" to "Carol Wang").mapIndexed { i, (id, n) ->
            """{"person_id":"$id","person_name":"$n","person_type":${if (i == 0) 1 else 3},"face_url":"face/$id","create_time":${9 - i}}"""
        }
        // C1 holds P1 and P2 on days 4 and 5 plus one P1 record on day 2; P2 arrives at 09:20 with
        // 37.5 on day 4 and leaves at 17:30, while C2 has only P3.
        val checkins = listOf(rec("C1", "P1", 4, "08:50"), rec("C1", "P1", 4, "18:10"), rec("C1", "P2", 4, "09:20", 37.5),
                rec("C1", "P2", 4, "17:30"), rec("C1", "P1", 5, "08:55"), rec("C1", "P1", 5, "18:05"), rec("C1", "P2", 5, "08:59"),
                rec("C1", "P2", 5, "18:00"), rec("C1", "P1", 2, "10:00"), rec("C2", "P3", 4, "10:00"))
        // The D1 records include one with an empty person id; D2 has a single P1 record.
        val access = listOf(rec("D1", "P1", 4, "08:30"), rec("D1", "", 4, "10:00"), rec("D1", "P2", 5, "09:00"),
                rec("D1", "P1", 5, "09:30"), rec("D2", "P1", 4, "11:00"))
        val f = File.createTempFile("cloud", ".json").apply { deleteOnExit() }
        // Only C1 gets a rule, and only D1 appears as a device, with P1 in its door list.
        f.writeText("""{"devices":[{"cid":"D1","status":1,"door":["P1"],"kaoqin":[]}],"persons":$persons,
            "rules":[{"cid":"C1","name":"Office","work_time_am":"09:00-12:00","work_time_pm":"13:00-18:00","work_week":124,"persons":"P1,P2"}],
            "checkins":$checkins,"access":$access}""")
        System.setProperty("cloud.data", f.path)
        server = TestCloud.start()
        // Cleared right after start, so the seed file only affects this server instance.
        System.clearProperty("cloud.data")
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "demo-session")
    }

    @After
    fun down() = server.stop()

    /**
     * Runs f with a callback that stores the pair, then waits until it is set; a callback that
     * never fires fails the assertion instead of hanging.
     */
    private fun <T> call(f: ((T?, Int) -> Unit) -> Unit): Pair<T?, Int> {
        var r: Pair<T?, Int>? = null
        f { d, c -> r = d to c }
        assertTrue(TestCloud.waitFor { r != null })
        return r!!
    }

    /**
     * Formats the code and then the rule fields, or the code followed by "null" when no rule came
     * back, e.g. "10400 null".
     */
    private fun rule(cid: String) = call<KaoqinRule> { dm.getKaoqinRule(cid, it) }.let { (r, c) ->
        "$c " + r?.run { "$name $work_time_am $work_time_pm $work_week $persons $person_count $timezone" }
    }

    @Test
    fun ruleIsSetReadEditedAndDeleted() {
        // The seeded C1 rule has no timezone, so it reads 0, and person_count 2 is the number of
        // ids in "P1,P2".
        assertEquals("200 Office 09:00-12:00 13:00-18:00 124 P1,P2 2 0", rule("C1"))
        assertEquals("10400 null", rule("C2"))
        val bean = KaoqinRule(0, "", "Shift", "08:00-12:00", "13:00-17:00", 62, "P3", "C2", 0, 0)
        // Editing or deleting a rule that does not exist fails with 10400 before setKaoqinInfo
        // creates it.
        assertEquals(10400, call<BaseResponse> { dm.editKaoqinInfo("C2", bean, it) }.second)
        assertEquals(10400, call<BaseResponse> { dm.deleteKaoqinInfo("C2", it) }.second)
        assertEquals(200, call<BaseResponse> { dm.setKaoqinInfo("C2", bean, it) }.second)
        // Local UTC offset in seconds right now; a rule set through DataManager is read back with
        // this timezone.
        val tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        assertEquals("200 Shift 08:00-12:00 13:00-17:00 62 P3 1 $tz", rule("C2"))
        // persons is changed to "none" as well, but the next read still shows P3, so this edit
        // does not replace the person list.
        bean.apply { name = "Late"; work_time_pm = "14:00-19:00"; work_week = 3; persons = "none" }
        assertEquals(200, call<BaseResponse> { dm.editKaoqinInfo("C2", bean, it) }.second)
        assertEquals("200 Late 08:00-12:00 14:00-19:00 3 P3 1 $tz", rule("C2"))
        // A time range not in HH:MM-HH:MM form is rejected with 400, and the rule stays until the
        // delete that follows.
        bean.work_time_am = "8-12"
        assertEquals(400, call<BaseResponse> { dm.setKaoqinInfo("C2", bean, it) }.second)
        assertEquals(200, call<BaseResponse> { dm.deleteKaoqinInfo("C2", it) }.second)
        assertEquals("10400 null", rule("C2"))
    }

    @Test
    fun daySummaryCountsLateEarlyAbsentOnWorkDays() {
        fun day(d: String, cid: String) = call<DayKaoqinInfo> { dm.getDayKaoqinInfo(d, cid, it) }.let { (i, c) ->
            "$c ${i!!.total} ${i.normal} ${i.late} ${i.early} ${i.absent}"
        }
        // Day 4: P1 is normal (08:50 to 18:10); P2 arrives after the 09:00 start and leaves before
        // 18:00, so that day has 2 total, 1 normal, 1 late, 1 early.
        assertEquals("200 2 1 1 1 0", day("2024-03-04", "C1"))
        // Day 5: P2 leaving at exactly 18:00 still counts as normal, giving 2 normal.
        assertEquals("200 2 2 0 0 0", day("2024-03-05", "C1"))
        // Day 6 has no records, so both rule members are absent.
        assertEquals("200 2 0 0 0 2", day("2024-03-06", "C1"))
        assertEquals("200 0 0 0 0 0", day("2024-03-02", "C1"))
        // A cid without a rule still returns a summary object, all zeros, along with 10400.
        assertEquals("10400 0 0 0 0 0", day("2024-03-04", "C2"))
    }

    @Test
    fun monthStatesEachDay() {
        val (m, c) = call<MonthKaoqinState> { dm.getMonthKaoqinInfo("2024-03", it) }
        assertEquals(200, c)
        assertEquals(31, m!!.data!!.size)
        // State 1 appears only on the day everyone was on time, 2 on days with a late, early or
        // absent member, and 0 on days 2 and 3.
        assertEquals("2024-03-01:2 2024-03-02:0 2024-03-03:0 2024-03-04:2 2024-03-05:1 2024-03-06:2",
                m.data!!.take(6).joinToString(" ") { "${it.day}:${it.state}" })
    }

    private fun PersonMonthKaoqin.sum() = "$person_id $person_name $normal $late $early $absent"

    @Test
    fun monthListIsPagedPerPerson() {
        fun page(limit: Int, offset: Int) = call<MonthAllKaoqinInfo> { dm.getKaoqinListByMonth("2024-03", limit, offset, it) }.first!!
                .let { "${it.count}: " + it.data!!.joinToString { p -> p.sum() } }
        // Absent 19 is 21 work-day entries minus the 2 days each person checked in.
        assertEquals("2: P1 Alice Chen 2 0 0 19, P2 Bob Li 1 1 1 19", page(20, 0))
        // count is the total number of people whatever the page; offset 1 with limit 1 returns
        // only the second person.
        assertEquals("2: P2 Bob Li 1 1 1 19", page(1, 1))
        // An offset past the end yields an empty page but the same count.
        assertEquals("2: ", page(5, 2))
    }

    @Test
    fun personMonthListsEachWorkDay() {
        val (m, c) = call<MonthOneKaoqinInfo> { dm.getPersonalKaoqinByMonth("2024-03", "P2", it) }
        assertEquals("200 P2 Bob Li 1 1 1 19", "$c " + m!!.sum())
        // One entry per work day, 21 in all; the first work day has no records, so its times are 0
        // and it is flagged absent.
        assertEquals(21, m.data!!.size)
        assertEquals("2024-03-01 0 0 false false true, 2024-03-04 ${t(4, "09:20")} ${t(4, "17:30")} true true false",
                m.data!!.take(2).joinToString { it.run { "$day $first_time $last_time $late $early $absent" } })
        // A person outside the rule is rejected with 400.
        assertEquals(400, call<MonthOneKaoqinInfo> { dm.getPersonalKaoqinByMonth("2024-03", "P9", it) }.second)
    }

    @Test
    fun checkinRecordsAreFilteredAndPaged() {
        fun list(from: String, to: String, cid: String?, st: Int, temp: Int, name: String?, offset: String, limit: Int) =
                call<QueryKaoqinInfo> { dm.getKaoqinRecord(from, to, cid, st, temp, name, offset, limit, it) }.first!!.let {
                    "${it.count}: " + it.data!!.joinToString { r -> "${r.person_id} ${r.time} ${r.status}${r.temperature_status}" }
                }
        // Newest first: the four day-4 C1 records, with offset "1" skipping the 18:10 one and
        // limit 3 returning the rest; the last two digits of each row are status then
        // temperature_status.
        assertEquals("4: P2 ${t(4, "17:30")} 31, P2 ${t(4, "09:20")} 22, P1 ${t(4, "08:50")} 11",
                list("2024-03-04", "2024-03-04", "C1", 0, 0, null, "1", 3))
        // Status filter 2 keeps only the late arrival, and 3 only the early leave.
        assertEquals("1: P2 ${t(4, "09:20")} 22", list("2024-03-01", "2024-03-31", "C1", 2, 0, null, "0", 20))
        assertEquals("1: P2 ${t(4, "17:30")} 31", list("2024-03-01", "2024-03-31", "C1", 3, 0, null, "0", 20))
        // Temperature filter 2 with no cid and an empty name keeps only the 37.5 reading.
        assertEquals("1: P2 ${t(4, "09:20")} 22", list("2024-03-01", "2024-03-31", null, 0, 2, "", "0", 20))
        // An empty cid does not filter, and the name matches "Carol Wang" regardless of case.
        assertEquals("1: P3 ${t(4, "10:00")} 11", list("2024-03-01", "2024-03-31", "", 0, 0, "carol", "0", 20))
        // Status 1 matches 8 of the 10 check-ins; offset 7 leaves only the oldest one.
        assertEquals("8: P1 ${t(2, "10:00")} 11", list("2024-03-01", "2024-03-31", null, 1, 0, null, "7", 5))
    }

    @Test
    fun doorRecordsAreFilteredAndPaged() {
        fun list(id: String?, from: String, to: String, name: String, offset: Long, limit: Int) =
                call<DoorAccessRsp> { dm.getDoorAccessList(id, from, to, name, offset, limit, it) }.first!!.let {
                    "${it.count}: " + it.data!!.joinToString { r -> r.run { "$cid $person_id $person_name $person_type $access_type $face_url $time" } }
                }
        // D1 over days 4 to 5 has 4 records, newest first; offset 1 skips P1 at 09:30, and the
        // anonymous record shows blank name, type 0.
        assertEquals("4: D1 P2 Bob Li 3 0 snap/P25 ${t(5, "09:00")}, D1   0 0 snap/4 ${t(4, "10:00")}",
                list("D1", "2024-03-04", "2024-03-05", "", 1, 2))
        // With no device id, the name "ALICE" matches records on every device regardless of case;
        // access_type is 1 only at D1, whose door list holds P1.
        assertEquals("2: D2 P1 Alice Chen 1 0 snap/P14 ${t(4, "11:00")}, D1 P1 Alice Chen 1 1 snap/P14 ${t(4, "08:30")}",
                list(null, "2024-03-04", "2024-03-04", "ALICE", 0, 20))
        val (m, c) = call<DoorAccessMemberRsp> { dm.getDoorAccessMemberDetail("D1", "P1", 1, 10, it) }
        // The member detail reports a count of 2 but returns one row, the day-4 entry, for the
        // arguments 1 and 10.
        assertEquals("200 2 ${t(4, "08:30")}", "$c ${m!!.count} ${m.data!!.single().time}")
    }

    @Test
    fun callsFailWithoutSessionOrServer() {
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "")
        assertEquals("401 null", rule("C1"))
        // With an empty session the call fails with 401 and no data.
        assertEquals(null to 401, call<DayKaoqinInfo> { dm.getDayKaoqinInfo("2024-03-04", "C1", it) })
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "never-signed-in")
        assertEquals("401 null", rule("C1"))
        PreferenceUtil.setSessionId(RuntimeEnvironment.getApplication(), "demo-session")
        server.stop()
        assertEquals("-1 null", rule("C1"))
        // Restarted so that down has a running server to stop.
        server = TestCloud.start()
    }
}
