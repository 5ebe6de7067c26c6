/*
 * Stores a MainActivity and restart counters, and when run calls its chk_restart with the count
 * raised by one.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

class RestartCheckRunnable implements Runnable {
    final MainActivity owner;
    final int wait_cnt;
    final int wait_cnt_limit;
    final int wait_time;

    RestartCheckRunnable(MainActivity owner, int wait_cnt, int wait_cnt_limit, int wait_time) {
        this.owner = owner;
        this.wait_cnt = wait_cnt;
        this.wait_cnt_limit = wait_cnt_limit;
        this.wait_time = wait_time;
    }

    @Override
    public void run() {
        // Example: with count 19 and limit 20 it passes 20, so chk_restart starts nothing.
        int wcnt = wait_cnt;
        wcnt = wcnt + 1;
        owner.chk_restart(wcnt, wait_cnt_limit, wait_time);
    }
}
