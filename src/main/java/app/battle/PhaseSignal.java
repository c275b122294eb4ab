package app.battle;

import app.widget.Skill;
import game.ui.GameConfig;
import game.ui.GameScreen;

public class PhaseSignal {
    /**
     * Every wait and release below shares this one monitor. Any release, or resetAll, wakes every
     * current waiter, whichever flag it belongs to.
     */
    private static Object lock = new Object();

    public static boolean halfSecondWait = false;
    public static boolean animationAPending = false;
    public static boolean animationBPending = false;
    public static boolean timerFPending = false;
    public static boolean timerGPending = false;
    public static boolean timerHPending = false;
    public static boolean paused = false;
    public static boolean skipRequested = false;

    /**
     * Pause the battle phase for up to 2 seconds
     * Can be resumed early by calling resumePaused().
     */
    public static void pauseBriefly() {
        // The flag stays set after a timeout and is only cleared by resumePaused or resetAll.
        paused = true;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Resume a paused phase.
     */
    public static void resumePaused() {
        // A release whose flag is not set does nothing. A release made before its wait has set the
        // flag has no effect on that later wait.
        if (paused) {
            synchronized (lock) {
                lock.notifyAll();
            }
            paused = false;
        }
    }

    /**
     * Wait up to 500ms.
     * Returns true if notified before the timeout.
     */
    public static boolean waitHalfSecond() {
        halfSecondWait = true;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(500);
            } catch (InterruptedException e) {
            }
        }
        // Elapsed time is the only test. A wake from any release, or an interrupt, at 120 ms
        // returns true. A full 500 ms timeout returns false.
        return System.currentTimeMillis() - start < 500;
    }

    /**
     * Notify a waitHalfSecond() waiter.
     */
    public static void releaseHalfSecond() {
        if (halfSecondWait) {
            synchronized (lock) {
                lock.notifyAll();
            }
            halfSecondWait = false;
        }
    }

    /**
     * Wait up to 2 seconds or until releaseAnimationA() is called.
     */
    public static void waitForAnimationA() {
        animationAPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Wait up to 2 seconds or until releaseAnimationB() is called.
     */
    public static void waitForAnimationB() {
        animationBPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    // Set while waitIndefinitely() blocks until releaseIndefinite() is called.
    public static boolean indefiniteWait = false;

    public static void waitIndefinitely() {
        indefiniteWait = true;
        synchronized (lock) {
            try {
                // There is no timeout. Only a notify on the shared lock from any release or
                // resetAll, or an interrupt, ends this wait. A releaseIndefinite made before it
                // has already cleared the flag, so the wait is skipped.
                if (indefiniteWait)
                    lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Release the indefinite waiter.
     */
    public static void releaseIndefinite() {
        if (indefiniteWait) {
            synchronized (lock) {
                indefiniteWait = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * Release the phase A waiter.
     */
    public static void releaseAnimationA() {
        if (animationAPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            animationAPending = false;
        }
    }

    public static void releaseAnimationB() {
        if (animationBPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            animationBPending = false;
        }
    }

    /**
     * Release waiters F, G and H.
     */
    public static void releaseTimerF() {
        if (timerFPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            timerFPending = false;
        }
    }

    public static void releaseTimerG() {
        if (timerGPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            timerGPending = false;
        }
    }

    public static void releaseTimerH() {
        if (timerHPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            timerHPending = false;
        }
    }

    // Set while waitForAnimationC() waits (up to 2s).
    public static boolean animationCPending = false;

    public static void waitForAnimationC() {
        animationCPending = true;
        synchronized (lock) {
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseAnimationC() {
        if (animationCPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            animationCPending = false;
        }
    }

    public static boolean sevenSecondWait = false;

    /**
     * Release the waitSevenSeconds() waiter.
     */
    public static void releaseSevenSeconds() {
        if (sevenSecondWait) {
            synchronized (lock) {
                sevenSecondWait = false;
                lock.notifyAll();
            }
        }
    }

    // Snapshot and flag for waitForProgress(); releaseProgress() releases it.
    private static int progressSnapshot = 0;
    public static boolean progressWait = false;

    public static void releaseProgress() {
        if (progressWait) {
            synchronized (lock) {
                lock.notifyAll();
            }
            progressWait = false;
        }
    }

    /**
     * Wait up to 7 seconds for releaseSevenSeconds().
     * Returns true if resolved.
     */
    public static boolean waitSevenSeconds() {
        sevenSecondWait = true;
        synchronized (lock) {
            try {
                lock.wait(7000);
            } catch (InterruptedException e) {
            }
        }
        // True once releaseSevenSeconds has cleared the flag. A wake from another release, an
        // interrupt or the timeout leaves it set and returns false.
        return !sevenSecondWait;
    }

    /**
     * Wait up to 3 seconds for the active skill's counter to increase.
     * Returns true if it increased or there is no active skill.
     */
    public static boolean waitForProgress() {
        // The snapshot is taken before the flag is set. With no active skill it is 0.
        progressSnapshot = (AutoFarmer.activeSkill != null) ? AutoFarmer.activeSkill.level : 0;
        progressWait = true;
        synchronized (lock) {
            try {
                lock.wait(3000);
            } catch (InterruptedException e) {
            }
        }
        // True when the level grew past the snapshot, e.g. from 4 to 5. It is also true when there
        // is no active skill after the wait, even if the counter never moved.
        return AutoFarmer.activeSkill != null && AutoFarmer.activeSkill.level > progressSnapshot || AutoFarmer.activeSkill == null;
    }

    public static boolean animationDPending = false;

    /**
     * Wait up to 3 seconds for phase D.
     */
    public static void waitForAnimationD() {
        animationDPending = true;
        synchronized (lock) {
            try {
                lock.wait(3000);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseAnimationD() {
        if (animationDPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            animationDPending = false;
        }
    }

    public static boolean waitNPending = false;

    /**
     * Release phase N waiter.
     */
    public static void releaseWaitN() {
        if (waitNPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            waitNPending = false;
        }
    }

    // Pending flags for various waits
    public static boolean waitOPending = false;
    public static boolean waitPPending = false;

    /**
     * Check that every required name appears among the active effects.
     */
    public static boolean allPlayersPresent() {
        // An empty required list returns true. Each name is searched across all active effects, so
        // the cost is names times effects.
        for (int i = 0; i < BattleService.requiredNames.size(); ++i) {
            String name = (String) BattleService.requiredNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.partyMembers.size(); ++j) {
                Skill sk = (Skill) GameScreen.partyMembers.elementAt(j);
                if (sk.label.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wake all waiters, reset all signal flags to false and reset the game config.
     */
    public static void resetAll() {
        synchronized (lock) {
            // Waiters are woken before the flags are cleared. Config is marked unloaded before it
            // is reset.
            lock.notifyAll();
        }
        halfSecondWait = false;
        animationAPending = false;
        animationBPending = false;
        timerFPending = false;
        timerGPending = false;
        timerHPending = false;
        indefiniteWait = false;
        paused = false;
        animationCPending = false;
        skipRequested = false;
        sevenSecondWait = false;
        progressWait = false;
        animationDPending = false;
        waitNPending = false;
        waitOPending = false;
        waitPPending = false;
        GameConfig.loaded = false;
        GameConfig.reset();
    }
}
