package app.game.order;

import android.util.Log;

import o.i0;
import o.j_2;

/**
 * Only logs. The manager passed in is not stored, and no listener hears of either outcome.
 */
public class UpdateOrderCallback extends l.i0.a.a.e.a {
    public UpdateOrderCallback(MachineOrderManager manager) {
    }

    @Override
    public Object c(i0 response, int id) throws Exception {
        Object result = response.h.h();
        return result;
    }

    @Override
    public void a(j_2 call, Exception e, int id) {
        Log.e("updateMachineOrder", "onError=" + e.getMessage());
    }

    @Override
    public void b(Object response, int id) {
        Log.e("updateMachineOrder", "response=" + response);
    }
}
