/*
 * Routes lifecycle messages of the app's ActivityThread through a callback that lets an
 * ActivityKiller finish a failing lifecycle step. install() picks a killer that matches the SDK
 * level and stores it in the shared static sHandler. It then calls installMessageHook(), which
 * uses reflection to set a Handler.Callback on ActivityThread's mH handler. That callback forwards
 * selected message codes to the original handler; when one throws, it asks the killer returned by
 * getHandler() to finish the matching step and then rethrows. install() chooses sHandler before
 * hooking, so the killer is in place before any hooked message can fail.
 */
package app.belvera;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.vivo.ic.crashcollector.killer.ActivityKiller;
import com.vivo.ic.crashcollector.killer.ActivityKillerV25;
import com.vivo.ic.crashcollector.killer.ActivityKillerV26;
import com.vivo.ic.crashcollector.killer.ActivityKillerV28;
import com.vivo.ic.crashcollector.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Abstract and holds only static members, so it is used without instances.
 */
public abstract class BelveRa
{
    /**
     * 异常处理器
     */
    public static ActivityKiller sHandler;


    /**
     * The installed callback reads this each time a guarded message throws, so it uses whatever
     * killer install() chose; it stays null when no SDK branch matched.
     */
    public static ActivityKiller getHandler()
    {
        return sHandler;
    }

    /**
     * Picks the killer by SDK level from newest to oldest, so the first matching branch wins. Then,
     * if a killer was chosen, it installs the hook, and any throw from hooking is only printed, so
     * startup carries on without the hook.
     */
    public static void install()
    {
        // Example: on SDK 30 the first test passes and V28 is used; on SDK 27 the second test
        // picks V26; SDK 25 picks V25; anything below 25 leaves sHandler null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sHandler = new ActivityKillerV28();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sHandler = new ActivityKillerV26();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            sHandler = new ActivityKillerV25();
        }

        // Hook only when a killer exists, because every failure path in the callback calls
        // getHandler().
        if (sHandler == null) {
            return;
        }

        try {
            installMessageHook();
        } catch (Throwable e) {
            e.printStackTrace();
            
        }
    }

    /**
     * Delegates straight to install() with no extra steps.
     */
    public static void initialize()
    {
        install();
    }

    /**
     * Reflection lookup failures are logged and end the method quietly without hooking. An
     * IllegalAccessException from reading mH or setting mCallback goes to the caller, and
     * install() catches it.
     */
    public static void installMessageHook() throws IllegalAccessException
    {
        final Handler originalHandler;
        Field mHField = null;
        Field mCallbackField = null;
       //获取当前ActivityThread进程实例ActivityThread
       Object activityThread = null;
       try {
               Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

               Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");

               // currentActivityThread is static, so it is invoked with a null receiver and
               // returns the ActivityThread that owns mH.
               activityThread = currentActivityThreadMethod.invoke(null);

               //本质还是反射获取mH成员
               mHField = activityThreadClass.getDeclaredField("mH");
               if (mHField == null) {
                   return;
               }
               mHField.setAccessible(true);

               //下面是反射获取Handler对象mCallback字段，这个字段用于处理Message消息
               mCallbackField = Handler.class.getDeclaredField("mCallback");
       } catch (Exception e) {
               // Any lookup failure is logged and leaves the field references null, and the checks
               // below turn that into an early return.
               LogUtil.logException("Cockroach", "reflect exception", e);
       }

       if (mHField == null) {
           return;
       }

       // Reads the live mH instance from the ActivityThread; a null result leaves nothing to hook.
       Handler h = (Handler) mHField.get(activityThread);
       if (h == null) {
           return;
       }
       if (mCallbackField == null) {
           return;
       }

       //保存原始ActivityThread.mH引用，便于在回调中转发消息。
       originalHandler = h;

       // mCallback is private in Handler, so access must be opened before the set() at the end.
       mCallbackField.setAccessible(true);

       // Handler.dispatchMessage tries mCallback first. Returning true stops it from also calling
       // mH.handleMessage, so each handled case calls it directly exactly once. Returning false
       // lets other codes take the normal path.
       Handler.Callback mCallback = new Handler.Callback() {

               @Override
               public boolean handleMessage(Message msg) {
                       //ActivityThread.H中的消息类型
                       switch (msg.what) {
                               // Each guarded code runs the original handling and, if that throws,
                               // calls the killer before rethrowing so the failure still
                               // propagates. Codes 100 and 159 map to finishLaunchActivity, 101
                               // and 102 to finishPauseActivity, 104 to finishStopActivity and 107
                               // to finishResumeActivity.
                               case 100: {
                                       try {
                                          originalHandler.handleMessage(msg);
                                       } catch (Throwable t) {
                                             getHandler().finishLaunchActivity(msg);
                                          throw t;
                                        }
                                        return true;
                                    }

                                 case 101:{
                                        try {
                                                originalHandler.handleMessage(msg);
                                             } catch (Throwable t) {
                                            getHandler().finishPauseActivity(msg);
                                                    throw t;
                                               }
                                        return true;
                                   }

                             case 102:{
                                try {
                                     originalHandler.handleMessage(msg);
                                    } catch (Throwable t) {
                                   getHandler().finishPauseActivity(msg);
                                          throw t;
                                            }
                                return true;
                            }

                             case 104:{
                                try {
                                     originalHandler.handleMessage(msg);
                                    } catch (Throwable t) {
                                   getHandler().finishStopActivity(msg);
                                          throw t;
                                            }
                                return true;
                            }

                             case 107:{
                                try {
                                     originalHandler.handleMessage(msg);
                                    } catch (Throwable t) {
                                   getHandler().finishResumeActivity(msg);
                                          throw t;
                                            }
                                return true;
                            }

                                 // Code 109 goes through the original handler without a killer
                                 // step, so a throw from it is not intercepted here.
                                 case 109: {
                                       originalHandler.handleMessage(msg);
                                       return true;
                                             }

                                  case 159: {
                                         try {
                                        originalHandler.handleMessage(msg);
                                           } catch (Throwable t) {
                                               getHandler().finishLaunchActivity(msg);
                                               throw t;
                                             }
                                        return true;
                                    }
                                    // Every other code returns false, so dispatch falls through to
                                    // mH's own handleMessage.
                                    default: {
                                    return false;
                               }
                                    }
                          }
              };

         // Sets the callback on the mH instance itself and replaces any callback it already held;
         // from then on, the codes above pass through the callback first.
         mCallbackField.set(originalHandler, mCallback);
   }
}
