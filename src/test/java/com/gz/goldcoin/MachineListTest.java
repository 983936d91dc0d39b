/*
 * Robolectric tests log a phone user in, reach the lobby, and drive the machine-list, favourites
 * and search screens against a local GameServer whose groups, cabinets, machines, flags and
 * request log each test edits before or during the run. Screens are reached by tapping or starting
 * them and taking the next activity with follow, then settling the main looper. Network progress
 * is observed through server.requests, where each entry is a call name, a space and its body, via
 * count and last. AppUtil.enterRoom is shadowed so entering a room only records its JSON. Each
 * test starts from reset GameState and a freshly added user, and ends with receivers unregistered
 * and the activity stack cleared.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.classic.common.MultipleStatusView;
import com.example.bean.GameMachineBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.CollectMachineActivity;
import com.gz.goldcoin.ui.activity.GameMachineActivity;
import com.gz.goldcoin.ui.activity.InGameMachineActivity;
import com.gz.goldcoin.ui.activity.SerchMachineActivity;
import com.gz.goldcoin.ui.activity.TBGSCollectMachineActivity;
import com.gz.goldcoin.ui.activity.TBGSGameMachineActivity;
import com.gz.goldcoin.ui.adapter.home.GameMachineAdapter;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.fragment.GameMachineFragment;
import com.gz.goldcoin.ui.fragment.SerchMachineFragment;
import com.gz.goldcoin.ui.fragment.TBGSPageMachineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activity.ActivityStack;
import app.activity.GameState;
import app.common.base.core.dialog.RealNameDialog;
import app.dialog.ReLoginDialog;
import app.ui.base.BaseRefreshListFragment;
import lib.shared.app.core.UserManager;
import lib.shared.app.core.adapter.BaseListAdapter;
import retrofit2.Call;
import standin.GameServer;

/**
 * Machine lists, favourites and search: from the lobby's group grid, against the
 * stand-in server.
 */
@Config(shadows = MachineListTest.RoomEntry.class, instrumentedPackages = "com.gz.goldcoin.config")
public class MachineListTest extends AppTestBase {

    /** Keeps what AppUtil.enterRoom is handed; the dispatch to the rooms is the game-room issue's. */
    @Implements(AppUtil.class)
    public static class RoomEntry {
        /**
         * Last JSON passed to enterRoom; null means no room was entered since freshProcess reset
         * it, which the assertNull checks rely on.
         */
        static String json;

        @Implementation
        protected static void enterRoom(Activity activity, String json) {
            RoomEntry.json = json;
        }
    }

    /**
     * A new phone user per test, so collects, played and gameLogId start empty and earlier tests
     * cannot leak into them.
     */
    private GameServer.User user;

    /**
     * GameState fields are static and may carry over between tests, so every flag the tests assert
     * on is put back to its starting value before any screen opens.
     */
    @Before
    public void freshProcess() {
        GameState.isSubmitting = false;
        GameState.channelId = "";
        GameState.tickCount = 0;
        AppUtil.setPopupDia(false);
        // Cleared here so that a null after a tap proves this test's tap entered no room.
        RoomEntry.json = null;
        user = server.addPhoneUser("13900000001");
    }

    @After
    public void closeActivities() throws Exception {
        // Unregistering and clearing the static activity stack keeps activities from this test out
        // of the next test's lobby.
        unregisterAll();
        ActivityStack.activityStack.clear();
    }

    // ---- reaching the screens ----

    private TTLMainActivity lobby() throws Exception {
        // The splash reached by logging in starts the lobby; the lobby's index adapter is created
        // only after its data arrives, hence the wait before settling.
        Activity splash = phoneLogin(user);
        TTLMainActivity lobby = (TTLMainActivity) follow(splash);
        waitUntil(() -> lobby.mIndexAdapter != null);
        settle();
        return lobby;
    }

    /** Taps the lobby's group at index and returns the machine lists it opens, loaded. */
    private TBGSGameMachineActivity group(int index) throws Exception {
        TTLMainActivity lobby = lobby();
        // Adapter positions count the header rows first, so group index 1 under two headers is
        // position 3; scrolling first lays the row out, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        lobby.recyclerView.scrollToPosition(lobby.mIndexAdapter.getHeaderCount() + index);
        settle();
        lobby.recyclerView.findViewHolderForAdapterPosition(lobby.mIndexAdapter.getHeaderCount() + index).itemView.performClick();
        TBGSGameMachineActivity list = (TBGSGameMachineActivity) follow(lobby);
        settle();
        return list;
    }

    private static GameMachineFragment page(Activity activity, int index) {
        // The list activity's mFragment is the pager fragment, and its PageAdapter hands out the
        // per-group page at a given index; both casts fail fast if the screen is built
        // differently.
        TBGSPageMachineFragment pages = (TBGSPageMachineFragment) ((app.ui.base.BaseFragmentActivity<?>) activity).mFragment;
        return (GameMachineFragment) ((lib.common.app.base.adapter.PageAdapter) pages.mViewPager.getAdapter()).getItem(index);
    }

    private static GameMachineFragment shownPage(Activity activity) {
        // The shown page is whichever index the ViewPager currently sits on, which group(index)
        // sets to the tapped group.
        return page(activity, ((TBGSPageMachineFragment) ((app.ui.base.BaseFragmentActivity<?>) activity).mFragment).mViewPager.getCurrentItem());
    }

    /** Names of the machines a list shows. */
    private static List<String> names(BaseListAdapter<GameMachineBean.GameMachineData> adapter) {
        List<String> names = new ArrayList<>();
        for (GameMachineBean.GameMachineData item : adapter.getDataLists()) {
            names.add(item.getMachine_name());
        }
        return names;
    }

    private static void tapTab(GameMachineFragment page, String title) {
        // Only laid-out tab children are searched, so a tab scrolled out of titleRlv is reported
        // missing; the error lists the texts that were found to make the failure readable.
        for (int i = 0; i < page.titleRlv.getChildCount(); i++) {
            View tab = page.titleRlv.getChildAt(i);
            if (texts(tab).contains(title)) {
                tab.performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title + " in " + texts(page.titleRlv));
    }

    /**
     * Synchronized on the request list because the server's request handling appends to it while
     * the test thread reads; the trailing space keeps a call name from matching a longer name that
     * starts with it.
     */
    private int count(String call) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith(call + " ")).count();
        }
    }

    /**
     * Keeps overwriting found so the result is the most recent matching request, or null when that
     * call was never made.
     */
    private String last(String call) {
        synchronized (server.requests) {
            String found = null;
            for (String r : server.requests) {
                if (r.startsWith(call + " ")) found = r;
            }
            return found;
        }
    }

    /**
     * The count is taken before the click so the wait ends on a request caused by this click, not
     * one already in the log.
     */
    private void clickAndWait(View v, String call) {
        int before = count(call);
        v.performClick();
        waitUntil(() -> count(call) > before);
        settle();
    }

    private static int status(GameMachineFragment page) {
        return page.mLayoutStatusView.getViewStatus();
    }

    // ---- group list: pages, tabs, refresh, empty and no-network views ----

    @Test
    public void groupTapOpensOnePagePerGroupWithTheServersMachines() throws Exception {
        // Tapping the second group opens the pager on page 1 and loads that group, which the
        // server knows by group_id 2.
        TBGSGameMachineActivity list = group(1);
        TBGSPageMachineFragment pages = (TBGSPageMachineFragment) list.mFragment;
        assertEquals(1, pages.mViewPager.getCurrentItem());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("getMachineList {\"group_id\":\"2\"")));
        List<String> shown = texts(list.getWindow().getDecorView());
        // The decor view's texts hold the group titles from the title strip as well as the shown
        // page's cabinet, seat and price texts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("推币机", "弹珠机", "弹珠乐", "1号", "5币/次")));

        // the first group's title tab turns to its page, whose own tabs filter by VIP level
        pages.titleRlv.getChildAt(0).performClick();
        settle();
        GameMachineFragment page = shownPage(list);
        assertEquals(Arrays.asList("金币传奇", "金币传奇VIP"), names(page.mAdapter));
        assertEquals(Arrays.asList("搜索", "全部", "收藏", "VIP1专区"), texts(page.titleRlv));
        tapTab(page, "VIP1专区");
        assertEquals(Arrays.asList("金币传奇VIP"), names(page.mAdapter));
        tapTab(page, "全部");
        assertEquals(Arrays.asList("金币传奇", "金币传奇VIP"), names(page.mAdapter));
    }

    @Test
    public void pullToRefreshAndTheRefreshButtonReload() throws Exception {
        TBGSGameMachineActivity list = group(1);
        GameMachineFragment page = shownPage(list);
        // A second cabinet is added behind the screen's back, so only a real reload can make it
        // appear.
        server.addCabinet(server.groups.get(1), "202", "弹珠王", 9007, 8, 0, "M2002");
        int loads = count("getMachineList");
        page.mRefreshLayout.autoRefresh();
        // Idling two seconds lets the refresh header's animation run far enough to fire the load
        // before waiting on the request count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> count("getMachineList") > loads);
        settle();
        assertEquals(Arrays.asList("弹珠乐", "弹珠王"), names(page.mAdapter));

        // Removing the new cabinet and pressing refreshTv proves the button reloads too, and that
        // a successful load hides it.
        server.groups.get(1).cabinets.remove(1);
        clickAndWait(page.refreshTv, "getMachineList");
        assertEquals(View.GONE, page.refreshTv.getVisibility());
        assertEquals(Arrays.asList("弹珠乐"), names(page.mAdapter));
    }

    @Test
    public void emptyRefusedAndUnreachableListsShowTheirViews() throws Exception {
        // A group with no cabinets gives a successful but empty list, which shows the empty state
        // and its text.
        GameServer.Group empty = server.addGroup("3", "娃娃机", "3");
        TBGSGameMachineActivity list = group(2);
        GameMachineFragment page = shownPage(list);
        assertEquals(MultipleStatusView.STATUS_EMPTY, status(page));
        assertTrue(texts(page.mView).contains("暂无数据"));

        // a refusal shows the error view; tapping it asks again
        server.groups.remove(empty);
        // With the group gone the server refuses the call; the page shows the error state and
        // toasts the server's message.
        page.refreshData(true);
        waitUntil(() -> status(page) == MultipleStatusView.STATUS_ERROR);
        assertEquals("分组不存在", ShadowToast.getTextOfLatestToast());
        server.groups.add(empty);
        server.addCabinet(empty, "301", "萌宠娃娃", 9001, 2, 0, "M3001");
        // Tapping the error view issues a new request, and once the group has a cabinet again the
        // content state returns.
        clickAndWait(statusText(page), "getMachineList");
        assertEquals(MultipleStatusView.STATUS_CONTENT, status(page));
        assertEquals(Arrays.asList("萌宠娃娃"), names(page.mAdapter));

        // no server reachable: the no-network view
        String base = System.getProperty("goldcoin.server");
        // Port 1 on loopback has nothing listening, so the request fails to connect and the
        // no-network state is shown; the saved base address is put back before asserting.
        System.setProperty("goldcoin.server", "http://127.0.0.1:1");
        page.refreshData(true);
        waitUntil(() -> status(page) == MultipleStatusView.STATUS_NO_NETWORK);
        System.setProperty("goldcoin.server", base);
        assertTrue(texts(page.mView).contains("网络异常，点击重试"));
    }

    /** The state view MultipleStatusView shows over its content. */
    private static View statusText(GameMachineFragment page) {
        // The last child of MultipleStatusView is taken as the state view it lays over its
        // content, so tapping it is the user's retry.
        android.view.ViewGroup status = page.mView.findViewById(R.id.multipleStatusView);
        return status.getChildAt(status.getChildCount() - 1);
    }

    // ---- only idle, prize marquee, resume check ----

    @Test
    public void onlyIdleShowsMachinesWithAFreeSeatOnEveryPage() throws Exception {
        // Every machine in the first group's second cabinet is given status 1, leaving only the
        // first cabinet with a free seat for the only-idle filter.
        for (GameServer.Machine m : server.groups.get(0).cabinets.get(1).machines) m.status = "1";
        TBGSGameMachineActivity list = group(0);
        GameMachineFragment page = shownPage(list);
        int loads = count("getMachineList");
        clickAndWait(page.zhiKanKongXianTv, "zhiKanKongXian");
        // Turning the filter on reloads more than one page, so the wait is for at least two
        // further list loads.
        waitUntil(() -> count("getMachineList") >= loads + 2);
        settle();
        assertTrue(GameState.isSubmitting);
        assertEquals(Arrays.asList("金币传奇"), names(page.mAdapter));
        // the VIP1 tab has no free machine: its list is empty, not the last one shown
        tapTab(page, "VIP1专区");
        assertEquals(new ArrayList<String>(), names(page.mAdapter));

        // With the filter disabled server-side the toggle shows the server's refusal and the flag
        // set earlier stays true.
        server.freeFilterEnabled = false;
        clickAndWait(page.zhiKanKongXianTv, "zhiKanKongXian");
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertTrue(GameState.isSubmitting);
    }

    @Test
    public void prizeMarqueeAndUnfinishedGameEnterTheirMachines() throws Exception {
        server.prizes.add(new GameServer.Prize("M2001", "玩家A在弹珠乐赢得80金币"));
        // A running game left on the server makes the list screen show the tips dialog on opening;
        // its OK looks the machine up and records the game log id as channelId.
        server.leaveGameRunning(user, "M1002");
        TBGSGameMachineActivity list = group(0);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog);
        assertTrue(texts(tips.getWindow().getDecorView()).contains("您有未完成的游戏，请立即前往。"));
        clickAndWait(tips.findViewById(R.id.tv_submit), "findMachineById");
        assertEquals(user.gameLogId, GameState.channelId);
        assertTrue(RoomEntry.json, RoomEntry.json.contains("\"machine_id\":\"M1002\""));

        // The marquee's first child carries the prize text; tapping it looks up the prize's
        // machine and enters it.
        android.view.ViewGroup marquee = list.findViewById(R.id.mqv);
        assertEquals("玩家A在弹珠乐赢得80金币", ((TextView) marquee.getChildAt(0)).getText().toString());
        clickAndWait(marquee.getChildAt(0), "findMachineById");
        assertTrue(RoomEntry.json, RoomEntry.json.contains("\"machine_id\":\"M2001\""));
    }

    // ---- favourites ----

    @Test
    public void favouritesListOnlyTheCollectedMachines() throws Exception {
        // Collecting id 102, the first group's VIP cabinet, makes the favourites pages list just
        // that machine, while the second group's page is empty.
        user.collects.add("102");
        server.prizes.add(new GameServer.Prize("M2001", "玩家A在弹珠乐赢得80金币"));
        TTLMainActivity lobby = lobby();
        TBGSCollectMachineActivity.startActivity(lobby);
        Activity tbgs = follow(lobby);
        settle();
        // At least two favourites loads are expected because each page asks on its own.
        assertTrue(count("getCollectMachineList") >= 2);
        assertEquals(Arrays.asList("金币传奇VIP"), names(page(tbgs, 0).mAdapter));
        assertEquals(MultipleStatusView.STATUS_EMPTY, status(page(tbgs, 1)));
        assertEquals(1, ((android.view.ViewGroup) tbgs.findViewById(R.id.mqv)).getChildCount());

        // the other favourites screen: the same lists, no marquee (its initIndexData is empty)
        CollectMachineActivity.startActivity(lobby);
        Activity collect = follow(lobby);
        settle();
        assertEquals(Arrays.asList("金币传奇VIP"), names(page(collect, 0).mAdapter));
        assertEquals(0, ((android.view.ViewGroup) collect.findViewById(R.id.mqv)).getChildCount());

        // the 收藏 tab of a group's list
        TBGSGameMachineActivity.startActivity(lobby, "推币机", "1", "1");
        Activity list = follow(lobby);
        settle();
        int asked = count("getCollectMachineList");
        tapTab(page(list, 0), "收藏");
        waitUntil(() -> count("getCollectMachineList") > asked);
        settle();
        assertEquals(Arrays.asList("金币传奇VIP"), names(page(list, 0).mAdapter));
    }

    // ---- GameMachineActivity / InGameMachineActivity ----

    @Test
    public void gameMachineActivityListsTheGroupAndInGameStartOpensIt() throws Exception {
        server.prizes.add(new GameServer.Prize("M1001", "玩家B在金币传奇赢得300金币"));
        TTLMainActivity lobby = lobby();
        // The count before starting lets the test prove the screen checks the in-game state
        // exactly once.
        int checks = count("checkUserIsInGame");
        GameMachineActivity.startActivity(lobby, "弹珠机", "2", "2");
        Activity game = follow(lobby);
        settle();
        assertEquals(Arrays.asList("弹珠乐"), names(shownPage(game).mAdapter));
        assertEquals(checks + 1, count("checkUserIsInGame"));
        assertTrue(texts(game.findViewById(R.id.mqv)).contains("玩家B在金币传奇赢得300金币"));
        // turned, it lists the same group, once
        androidx.fragment.app.FragmentActivity turned = turn();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("弹珠乐"), names(shownPage(turned).mAdapter));

        // InGameMachineActivity's start opens it; it lists the group and its marquee enters the
        // prize's machine
        InGameMachineActivity.startActivity(lobby, "推币机", "1", "1");
        // The started intent is taken from the lobby and the activity built from it by hand,
        // proving the start helper targets InGameMachineActivity.
        Intent next = shadowOf(lobby).getNextStartedActivity();
        assertEquals(InGameMachineActivity.class.getName(), next.getComponent().getClassName());
        Activity inGame = Robolectric.buildActivity(InGameMachineActivity.class, next).setup().get();
        settle();
        assertEquals(Arrays.asList("金币传奇", "金币传奇VIP"), names(shownPage(inGame).mAdapter));
        clickAndWait(((android.view.ViewGroup) inGame.findViewById(R.id.mqv)).getChildAt(0), "findMachineById");
        assertTrue(RoomEntry.json.contains("\"machine_id\":\"M1001\""));
    }

    // ---- search ----

    private SerchMachineFragment openSearch(Activity list) {
        // The 搜索 tab opens a separate search activity whose fragment holds the new, played and
        // result lists.
        tapTab(shownPage(list), "搜索");
        Activity search = follow(list);
        settle();
        return (SerchMachineFragment) ((SerchMachineActivity) search).mFragment;
    }

    @Test
    public void searchShowsNewAndPlayedMachinesAndFindsByName() throws Exception {
        // Marking cabinet 201 as played puts it in the played list; the new list keeps the
        // server's order.
        user.played.add("201");
        TBGSGameMachineActivity list = group(0);
        SerchMachineFragment search = openSearch(list);
        assertEquals(Arrays.asList("弹珠乐", "金币传奇VIP", "金币传奇"), names(search.newMachineAdapter));
        assertEquals(Arrays.asList("弹珠乐"), names(search.playMachineAdapter));

        search.mEtContent.setText("VIP");
        clickAndWait(search.mSerchView.findViewById(R.id.iv_serch), "searchMachineList");
        assertTrue(last("searchMachineList").contains("\"search\":\"VIP\""));
        assertEquals(Arrays.asList("金币传奇VIP"), names(search.mMachineAdapter));
        // The result list carries two header rows above the found machines.
        assertEquals(2, search.mMachineAdapter.getHeaderCount());
        // A successful search is saved as history in the CoinTTL preferences under
        // serch_machine_record.
        assertEquals("VIP", list.getSharedPreferences("CoinTTL", Context.MODE_PRIVATE).getString("serch_machine_record", ""));

        // a found machine is entered like any other
        tapSeat(search.recyclerView, "金币传奇VIP", "2号");
        waitUntil(() -> count("findMachineById") > 0);
        settle();
        assertTrue(last("findMachineById").contains("\"machine_id\":\"M1004\""));
    }

    @Test
    public void historyIsKeptClearedAndSearchedAgain() throws Exception {
        TBGSGameMachineActivity list = group(0);
        SerchMachineFragment search = openSearch(list);
        search.mEtContent.setText("金币");
        clickAndWait(search.mSerchView.findViewById(R.id.iv_serch), "searchMachineList");
        search.mEtContent.setText("弹珠");
        clickAndWait(search.mSerchView.findViewById(R.id.iv_serch), "searchMachineList");

        // reopened: the history chips; a tap searches again
        search = openSearch(list);
        assertEquals(Arrays.asList("金币", "弹珠"), texts(search.serchHisRecyclerView));
        clickAndWait(search.serchHisRecyclerView.getChildAt(1), "searchMachineList");
        assertTrue(last("searchMachineList").contains("\"search\":\"弹珠\""));

        // delete mode: a tap removes that record; 清空 removes all
        search = openSearch(list);
        // The delete icon switches the chips into delete mode, where a tap removes the record and
        // sends no search; 清空 then empties both storage and the adapter.
        search.mHistoryView.findViewById(R.id.iv_del).performClick();
        int asked = count("searchMachineList");
        search.serchHisRecyclerView.getChildAt(0).performClick();
        settle();
        assertEquals(asked, count("searchMachineList"));
        assertEquals(Arrays.asList("弹珠"), GameState.getSearchRecords(list));
        search.mHistoryView.findViewById(R.id.tv_delete).performClick();
        assertEquals(new ArrayList<String>(), GameState.getSearchRecords(list));
        assertEquals(0, search.mSerchHisAdapter.getDataCount());
    }

    @Test
    public void emptyQueryIsRefusedByTheButtonAndSentByTheKeyboard() throws Exception {
        SerchMachineFragment search = openSearch(group(0));
        int asked = count("searchMachineList");
        // The search button refuses an empty query with a toast and sends nothing, while the
        // keyboard's search action sends it.
        search.mSerchView.findViewById(R.id.iv_serch).performClick();
        settle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, count("searchMachineList"));

        search.mEtContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count("searchMachineList") > asked);
        settle();
        // The empty query finds nothing, the server's message is toasted, and nothing is added to
        // history.
        assertEquals("未查找到相关页面记录", ShadowToast.getTextOfLatestToast());
        assertTrue(GameState.getSearchRecords(search.getActivity()).isEmpty());
    }

    @Test
    public void searchHistoryKeepsTwentyAndIgnoresRepeats() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Twenty-one saves keep the latest twenty, dropping m1; saving m5 again adds nothing, so
        // the list stays m2 to m21 in order.
        for (int i = 1; i <= 21; i++) {
            GameState.saveSearchRecord(context, "m" + i);
        }
        GameState.saveSearchRecord(context, "m5");
        List<String> records = GameState.getSearchRecords(context);
        assertEquals(20, records.size());
        assertEquals("m2", records.get(0));
        assertEquals("m21", records.get(19));
    }

    // ---- tapping a machine ----

    @Test
    public void tappingASeatHandsTheMachineToTheRoom() throws Exception {
        TBGSGameMachineActivity list = group(1);
        // a server error (HTTP 500, no body) leaves the list as it is; the next tap enters
        java.util.concurrent.atomic.AtomicInteger lookups = new java.util.concurrent.atomic.AtomicInteger();
        // Inserted first so it runs before the other request handlers; it throws only on the first
        // lookup, and returning null lets every other request through.
        server.parts.add(0, (s, path, raw, query, token) -> {
            if (path.endsWith("findMachineById") && lookups.getAndIncrement() == 0) {
                throw new IllegalStateException("down");
            }
            return null;
        });
        tapSeat(shownPage(list).mRecyclerView, "弹珠乐", "1号");
        waitUntil(() -> lookups.get() == 1);
        settle();
        // The failed lookup leaves the list unchanged and enters no room, so the second tap is the
        // one that enters.
        assertNull(RoomEntry.json);
        tapSeat(shownPage(list).mRecyclerView, "弹珠乐", "1号");
        waitUntil(() -> RoomEntry.json != null);
        assertTrue(last("findMachineById").contains("\"user_code\":\"" + user.code + "\""));
        assertTrue(RoomEntry.json, RoomEntry.json.contains("\"code\":\"200\""));
        assertTrue(RoomEntry.json, RoomEntry.json.contains("\"machine_id\":\"M2001\""));
        // Entering a machine records its cabinet id as played for the user.
        assertEquals(Arrays.asList("201"), user.played);
        // a seat tapped just before the list is left enters no room
        RoomEntry.json = null;
        tapSeat(shownPage(list).mRecyclerView, "弹珠乐", "1号");
        // The list activity is destroyed while the third lookup is in flight; the response
        // arriving afterwards must not enter a room.
        followed.pause().stop().destroy();
        waitUntil(() -> lookups.get() == 3);
        settle();
        assertNull(RoomEntry.json);
    }

    @Test
    public void refusalShowsTheServersReasonAndItsOkFollowsLinkOrRealName() throws Exception {
        // Status 2 makes the server refuse the seat as under repair, and the repair notice address
        // makes the refusal dialog's OK open it with ACTION_VIEW.
        server.machine("M1001").status = "2";
        server.repairNoticeUrl = "https://www.game.example/repair.html";
        TBGSGameMachineActivity list = group(0);
        GameMachineFragment page = shownPage(list);

        // under repair, with a notice page: OK opens it in the browser
        tapSeat(page.mRecyclerView, "金币传奇", "1号");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonToastWithTitleDialog);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("机器维护中，请选择其他机器"));
        refusal.findViewById(R.id.tv_submit).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.repairNoticeUrl, view.getDataString());
        assertNull(RoomEntry.json);

        // real name needed: OK asks for it
        server.requireRealNameToPlay = true;
        tapSeat(page.mRecyclerView, "金币传奇", "2号");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonToastWithTitleDialog && ShadowDialog.getLatestDialog() != refusal);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);

        // a VIP refusal: OK only closes
        server.requireRealNameToPlay = false;
        tapSeat(page.mRecyclerView, "金币传奇VIP", "1号");
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该机器为VIP1专区，请提升会员等级"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // A VIP refusal's OK starts nothing and just dismisses the dialog.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // logged out meanwhile: the re-login dialog
        server.tokens.clear();
        tapSeat(page.mRecyclerView, "金币传奇", "2号");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialog);
    }

    // ---- paging of the list base ----

    /** One group's machines shown two a page, as BaseRefreshListFragment pages any list. */
    public static class TwoAPage extends BaseRefreshListFragment<GameMachineBean, GameMachineBean.GameMachineData> {
        /**
         * A page size of two makes five machines take three pages: two full and one short.
         */
        public TwoAPage() {
            mSize = 2;
        }

        @Override
        public Call<JsonResult<GameMachineBean>> getRequestApi() {
            // Always asks for group 9, which the paging test creates, with the logged-in user's
            // id.
            return ApiUtil.getTtlApi().getMachineList(addRequestBody("group_id", "9").add("user_id", UserManager.getInstance().getUserId()).toJson());
        }

        @Override
        public BaseListAdapter<GameMachineBean.GameMachineData> initAdapter() {
            return new GameMachineAdapter(mRecyclerView, new ArrayList<>(), "9");
        }

        @Override
        public void resultLoadData(GameMachineBean bean) {
            List<GameMachineBean.GameMachineData> all = bean.getMachineList();
            // The server returns the whole group, so each page is cut out by mPage; with five
            // machines page 1 is items 2 to 3 and page 2 is item 4 alone, and the clamping leaves
            // an empty page rather than failing past the end.
            setList(new ArrayList<>(all.subList(Math.min(mPage * mSize, all.size()), Math.min(mPage * mSize + mSize, all.size()))));
        }

        @Override
        public boolean isLoadMore() {
            // Turns on loading more, so a full page adds a load-more row and a short one removes
            // it.
            return true;
        }

        @Override
        public void initData() {
            refreshData(true);
        }

        @Override
        public boolean isRegisterEventBus() {
            // Opting out of the event bus keeps this bare fragment from registering with it.
            return false;
        }
    }

    @Test
    public void aFullPageLoadsMoreAShortPageStopsAndRefreshStartsOver() throws Exception {
        GameServer.Group group = server.addGroup("9", "分页", "9");
        for (int i = 1; i <= 5; i++) server.addCabinet(group, "90" + i, "机台" + i, 9003, 1, 0, "M90" + i);
        // Logging in through the lobby gives UserManager a user id for the request body.
        lobby();
        // A plain FragmentActivity hosts the fragment so only the list base's own paging is
        // exercised.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoAPage list = new TwoAPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitUntil(() -> list.mAdapter.getDataCount() == 2);
        scrollToEnd(list);
        List<String> all = Arrays.asList("机台1", "机台2", "机台3", "机台4", "机台5");
        assertEquals(all, names(list.mAdapter));
        assertFalse(list.mAdapter.hasLoadMoreRow());
        // Three loads reach the end: pages 0 and 1 are full, page 2 is short and stops further
        // loading.
        assertEquals(3, count("getMachineList"));

        // refresh starts over at page 0: the list is replaced, and loading more works again
        list.mRecyclerView.scrollToPosition(0);
        // Refresh starts again at page 0 and replaces the list, so scrolling down reloads the same
        // three pages, six loads in all.
        list.refreshData(false);
        waitUntil(() -> count("getMachineList") > 3);
        scrollToEnd(list);
        assertEquals(all, names(list.mAdapter));
        assertEquals(6, count("getMachineList"));
    }

    /** Scrolls to the list's end while it offers more, as a user reading on would. */
    private void scrollToEnd(TwoAPage list) {
        settle();
        // Scrolling to the last item triggers the next page; the loop ends once the load-more row
        // is gone and is capped at five rounds.
        for (int i = 0; i < 5 && list.mAdapter.hasLoadMoreRow(); i++) {
            int asked = count("getMachineList");
            list.mRecyclerView.scrollToPosition(list.mAdapter.getItemCount() - 1);
            waitUntil(() -> count("getMachineList") > asked);
            settle();
        }
    }
}
