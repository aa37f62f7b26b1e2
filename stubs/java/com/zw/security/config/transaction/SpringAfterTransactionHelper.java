// Stand-in for the maker's security library: runs work after the current transaction commits, or at
// once when no transaction is open.
package com.zw.security.config.transaction;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class SpringAfterTransactionHelper {

    private SpringAfterTransactionHelper() {
    }

    public static void execute(Runnable work) {
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            work.run();
            return;
        }
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                work.run();
            }
        });
    }
}
