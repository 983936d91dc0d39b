/*
 * Stops and then releases the host's peer wrapper, printing any exception's stack trace instead of
 * propagating it.
 */
package app.rtc.stats;

public class StatsPollTask implements Runnable{

    public final StatsHost host;

    @Override
    public void run() {
        try {
            host.peerWrapper.stop();
            host.peerWrapper.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public StatsPollTask(StatsHost host){
        this.host = host;
    }
}
