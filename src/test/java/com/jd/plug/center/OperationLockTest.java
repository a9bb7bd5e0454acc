/*
 * Checks that OperationLock refuses work while locked, and that after unLock it stays shut at
 * first and opens again once the test has waited 400 ms.
 */
package com.jd.plug.center;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OperationLockTest {
    @Test
    public void lockRefusesUntilItReopensAfterUnlock() throws InterruptedException {
        OperationLock lock = new OperationLock();
        assertTrue(lock.isCanOper());
        lock.lock();
        assertFalse(lock.isCanOper());
        lock.unLock();
        assertFalse("reopens 200 ms later", lock.isCanOper());
        Thread.sleep(400);
        assertTrue(lock.isCanOper());
    }
}
