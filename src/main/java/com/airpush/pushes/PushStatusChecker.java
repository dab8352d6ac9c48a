/*
 * Answers two setup questions for the push component. The first is whether ApReceiver is currently
 * enabled for this package. The second is whether the host app's generated R.id class holds all
 * six view ids the push layouts use. Both checks turn a failed lookup into false instead of
 * throwing.
 */
package com.airpush.pushes;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.app.ApReceiver;
import com.app.ContextHolder;

public final class PushStatusChecker extends ContextHolder {
    public PushStatusChecker(Context context) {
        super(context);
    }

    public final boolean isReceiverEnabled() {
        try {
            // A receiver not declared in the package raises NameNotFoundException, which is
            // reported the same as a disabled one.
            return this.context.getPackageManager().getReceiverInfo(new ComponentName(this.context, ApReceiver.class), PackageManager.MATCH_DEFAULT_ONLY).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPushLayoutIds(Context context) {
        try {
            // Reflection reaches the host package's R$id class, so a missing class or any missing
            // field lands in the catch and yields false; getInt only forces each lookup to happen.
            Class idClass = Class.forName(context.getPackageName() + ".R$id");
            idClass.getField("airpush_t").getInt(idClass);
            idClass.getField("airpush_tv1").getInt(idClass);
            idClass.getField("airpush_iv1").getInt(idClass);
            idClass.getField("airpush_iv").getInt(idClass);
            idClass.getField("airpush_tv").getInt(idClass);
            idClass.getField("airpush_n").getInt(idClass);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
