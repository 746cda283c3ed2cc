/*
 * Serializes a device's GATT operations. writeCmd queues a Pending; next takes one when nothing is
 * running; send issues the read, write or notification enable and arms a 5-second timeout. The
 * protected handle methods take GATT callback results and complete the command through finish,
 * which reports to its OnReplyCallback and starts the next. The queue, current and awaitingAnswer
 * are guarded by this object's lock, while timeouts and delayed sends run on the main looper. A
 * nested queue chains history-sync commands so each waits for the previous reply.
 */
package com.android.mltcode.blecorelib.imp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.encode.CmdManager;
import com.android.mltcode.blecorelib.listener.DeviceStausCallbacks;
import com.android.mltcode.blecorelib.listener.OnReplyCallback;
import com.android.mltcode.blecorelib.manager.DataManager;
import com.android.mltcode.blecorelib.manager.ICmdCallback;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.utils.DebugLogger;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Sends a device's commands over its BluetoothGatt one at a time: the next one goes when the
 * last one's write (and, when its packet asks for one, the bracelet's answer) has come back, or
 * when it timed out.
 */
public abstract class CmdHandler {
    /**
     * The standard client configuration descriptor: writing ENABLE_NOTIFICATION_VALUE to it turns
     * notifications on, and its write callback completes a NOTIFY command.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final long TIMEOUT_MS = 5000;

    protected String logTag = "Device";
    protected BluetoothGatt gatt;
    protected IBleDevice.DeviceStatus deviceStatus = IBleDevice.DeviceStatus.DISCONNECT;
    /**
     * Replaced by registerCallback; until then, events are only logged.
     */
    protected DeviceStausCallbacks callbacks = new LogCallbacks();
    protected CmdManager cmdManager;
    /** history sync commands: each is sent when the one before has its answer */
    public final SyncCommandQueue syncCommandQueue = new SyncCommandQueue();

    private final LinkedList<Pending> queue = new LinkedList<>();
    /**
     * current is non-null from the moment a command is taken, through any delay, until finish or
     * timeout. awaitingAnswer is true only between a successful write and its matching
     * notification.
     */
    private Pending current;
    private boolean awaitingAnswer;
    /**
     * A main-looper Handler, so timeouts and delayed sends always run on the main thread, whatever
     * thread queued the command.
     */
    private final Handler cmdHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    private static final class Pending {
        final OnReplyCallback callback;
        final Command command;

        Pending(OnReplyCallback callback, Command command) {
            this.callback = callback;
            this.command = command;
        }
    }

    public void registerCallback(ICmdCallback callback) {
        callbacks = callback;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Appends the command and tries to start it; if another command is running, this one waits its
     * turn. With a null callback, success is silent and failure is only logged.
     */
    public void writeCmd(OnReplyCallback callback, Command command) {
        synchronized (this) {
            queue.add(new Pending(callback, command));
        }
        next();
    }

    /**
     * Drops everything without telling any callback. Removing the timeout keeps a stale onTimeout
     * from hitting a later command, and a late GATT callback then finds no current command and is
     * ignored.
     */
    public void clearCommandQueue() {
        synchronized (this) {
            queue.clear();
            current = null;
            awaitingAnswer = false;
        }
        syncCommandQueue.clear();
        cmdHandler.removeCallbacks(timeoutTask);
    }

    private void next() {
        final Pending pending;
        synchronized (this) {
            // With no gatt, the queue is kept, but it only moves again on the next writeCmd,
            // finish or timeout, since nothing else calls next.
            if (current != null || gatt == null || queue.isEmpty()) {
                return;
            }
            // Marked current before any delay, so later writeCmd calls cannot overtake a delayed
            // command.
            pending = current = queue.poll();
        }
        if (pending.command.delay > 0) {
            cmdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    send(pending);
                }
            }, pending.command.delay);
        } else {
            send(pending);
        }
    }

    private void send(Pending pending) {
        Command command = pending.command;
        BluetoothGatt gatt = this.gatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(command.serviceUUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(command.characteristicUUID);
        // A missing service or characteristic fails at once, before any timeout is armed.
        if (characteristic == null) {
            finish(pending, false, "characteristic not found");
            return;
        }
        // Armed before the GATT call: a callback may finish the command on another thread right
        // away, and finish removes the timeout. If armed afterwards, the timeout could outlive
        // this command and cut short the next one.
        cmdHandler.removeCallbacks(timeoutTask);
        cmdHandler.postDelayed(timeoutTask, TIMEOUT_MS);
        boolean started;
        switch (command.type) {
            case READ:
                started = gatt.readCharacteristic(characteristic);
                break;
            case NOTIFY:
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR);
                // Short-circuit order: local notification routing first, then the descriptor
                // write; a characteristic without the descriptor counts as refused. Success is
                // decided later, in handleDescriptorWrite.
                started = gatt.setCharacteristicNotification(characteristic, true) && descriptor != null
                        && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && gatt.writeDescriptor(descriptor);
                break;
            default:
                // The write type is set every time because it stays on the shared characteristic
                // object between commands.
                characteristic.setWriteType(command.type == Command.CommandType.WRITE_NO_RESPONSE
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                characteristic.setValue(command.data);
                started = gatt.writeCharacteristic(characteristic);
                break;
        }
        // A refused request never gets a GATT callback, so it is failed here, e.g. "gatt refused
        // WRITE".
        if (!started) {
            finish(pending, false, "gatt refused " + command.type);
        }
    }

    /** Ends the running command, tells its callback, and sends the next. */
    private void finish(Pending pending, boolean success, Object result) {
        synchronized (this) {
            // Makes completion happen once: a write callback arriving after the timeout has
            // already moved on finds another command, or none, as current and is ignored.
            if (current != pending) {
                return;
            }
            current = null;
            awaitingAnswer = false;
        }
        cmdHandler.removeCallbacks(timeoutTask);
        if (pending.callback != null) {
            if (success) {
                pending.callback.success(this, pending.command, result);
            } else {
                pending.callback.error(this, pending.command, String.valueOf(result));
            }
        } else if (!success) {
            DebugLogger.e(logTag, "command " + pending.command.tag + " failed: " + result);
        }
        next();
    }

    /**
     * A timeout clears current without calling finish, and the callback's timeout answer decides
     * what follows. True puts the same command at the queue head, so it is resent before anything
     * newer; false, or no callback, drops it with no error call.
     */
    private void onTimeout() {
        Pending pending;
        synchronized (this) {
            pending = current;
            current = null;
            awaitingAnswer = false;
            if (pending == null) {
                return;
            }
        }
        DebugLogger.e(logTag, "command timeout " + pending.command.tag);
        if (pending.callback != null && pending.callback.timeout(this, pending.command)) {
            synchronized (this) {
                queue.addFirst(pending);
            }
        }
        next();
    }

    private synchronized Pending running(BluetoothGattCharacteristic characteristic) {
        // Matches by characteristic UUID only, ignoring the service and the command type.
        if (current != null && characteristic.getUuid().equals(current.command.characteristicUUID)) {
            return current;
        }
        return null;
    }

    protected void handleCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        Pending pending = running(characteristic);
        if (pending != null) {
            // A successful read completes with the characteristic's bytes; otherwise it fails with
            // "read status N".
            finish(pending, status == BluetoothGatt.GATT_SUCCESS,
                    status == BluetoothGatt.GATT_SUCCESS ? characteristic.getValue() : "read status " + status);
        }
    }

    protected void handleCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        Pending pending = running(characteristic);
        if (pending == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finish(pending, false, "write status " + status);
        } else if (pending.callback != null && DataManager.needsAnswer(pending.command.data)) {
            synchronized (this) {
                awaitingAnswer = true;
            }
        } else {
            finish(pending, true, pending.command.data);
        }
    }

    protected void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        Pending pending;
        synchronized (this) {
            // An answer is any valid packet with the written command byte. The data here is
            // non-null with six or more bytes, because needsAnswer required it.
            pending = current != null && awaitingAnswer && DataManager.isAnswer(current.command.data, value) ? current : null;
        }
        // The waiting callback sees the answer first; the same packet is then still decoded like
        // any other notification.
        if (pending != null) {
            finish(pending, true, value);
        }
        if (cmdManager != null) {
            cmdManager.decode(characteristic);
        }
    }

    protected void handleDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        Pending pending = running(descriptor.getCharacteristic());
        // Only NOTIFY commands complete here, with null as the result on success.
        if (pending != null && pending.command.type == Command.CommandType.NOTIFY) {
            finish(pending, status == BluetoothGatt.GATT_SUCCESS, status == BluetoothGatt.GATT_SUCCESS ? null : "descriptor status " + status);
        }
    }

    /** Sync commands, one at a time: the next goes once the last one has been answered. */
    public final class SyncCommandQueue implements OnReplyCallback {
        private final LinkedList<Command> commands = new LinkedList<>();
        /**
         * True from handing a command to writeCmd until its reply, error or timeout; addCommand
         * starts sending only while it is false.
         */
        private boolean busy;

        public void addCommand(Command command) {
            synchronized (this) {
                commands.add(command);
                if (busy) {
                    return;
                }
            }
            sendNext();
        }

        /**
         * Empties only this queue; the command already handed on sits in the outer queue, which
         * clearCommandQueue empties first.
         */
        void clear() {
            synchronized (this) {
                commands.clear();
                busy = false;
            }
        }

        private void sendNext() {
            Command command;
            synchronized (this) {
                command = commands.poll();
                // An empty queue leaves busy false, so the next addCommand sends at once.
                busy = command != null;
            }
            if (command != null) {
                writeCmd(this, command);
            }
        }

        @Override
        public void error(CmdHandler cmdHandler, Command packet, String errorMsg) {
            sendNext();
        }

        @Override
        public void success(CmdHandler cmdHandler, Command packet, Object data) {
            sendNext();
        }

        @Override
        public boolean timeout(CmdHandler cmdHandler, Command command) {
            sendNext();
            return false;
        }
    }

    /** Used until the app registers its own callbacks: logs the link's events. */
    private final class LogCallbacks implements DeviceStausCallbacks {
        @Override
        public void onDeviceDisconnected() {
            DebugLogger.d(logTag, "device disconnected");
        }

        @Override
        public void onLinklossOccur() {
            DebugLogger.d(logTag, "link loss");
        }

        @Override
        public void onDeviceNotSupported() {
            DebugLogger.e(logTag, "device not supported");
        }

        @Override
        public void setCmdSender(CmdManager cmdManager) {
        }

        @Override
        public void onError(String message, int errorCode) {
            DebugLogger.e(logTag, message + " " + errorCode);
        }
    }
}
