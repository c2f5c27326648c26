/*
 * Two services watch each other: this one binds RemoteService, and RemoteService binds this one,
 * each naming its peer through partner. When the peer's binding drops, the shared Guard connection
 * starts the peer again and rebinds it. START_STICKY asks the system to recreate a killed service.
 */
package com.welsalio.survival;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

/**
 * 双进程守护的本进程服务：绑定 RemoteService，断开后重新启动并绑定它
 */
public class SurvivalService extends Service {

    /**
     * The field initializer runs during construction and calls the overridable partner, so an
     * override must return a constant and not rely on subclass fields.
     */
    private final ServiceConnection connection = new Guard(this, partner());

    /**
     * 互相守护的对方服务
     */
    protected Class<? extends Service> partner() {
        return RemoteService.class;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindService(new Intent(this, partner()), connection, Context.BIND_AUTO_CREATE);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // An empty Binder is enough, because the peer only needs a live connection so it can
        // notice the disconnect.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbind(this, connection);
    }

    /**
     * :survival 进程中的服务：绑定 SurvivalService，断开后重新启动并绑定它
     */
    public static class RemoteService extends SurvivalService {

        @Override
        protected Class<? extends Service> partner() {
            return SurvivalService.class;
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that was never bound, so that
     * case is swallowed.
     */
    private static void unbind(Service service, ServiceConnection connection) {
        try {
            service.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // 只被绑定、未执行 onStartCommand 时没有绑定对方
        }
    }

    /**
     * 对方服务断开时把它重新启动并绑定
     */
    private static class Guard implements ServiceConnection {

        private final Service owner;
        private final Class<? extends Service> other;

        Guard(Service owner, Class<? extends Service> other) {
            this.owner = owner;
            this.other = other;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Starting the peer before binding runs its onStartCommand, which makes it bind back
            // to this service and restores the mutual watch.
            owner.startService(new Intent(owner, other));
            owner.bindService(new Intent(owner, other), this, Context.BIND_AUTO_CREATE);
        }
    }
}
