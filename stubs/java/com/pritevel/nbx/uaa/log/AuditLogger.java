/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: stores audit entries with
 * the signed-in user, tenant and time. Each entry is written in a transaction of its own (so it stays
 * even when the caller's rolls back) and a failure is only logged: it never throws.
 */
package com.pritevel.nbx.uaa.log;

import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class AuditLogger {

    private static final Logger LOG = LoggerFactory.getLogger(AuditLogger.class);

    private final AuditLogEntryRepository repository;
    private final TransactionTemplate newTransaction;

    public AuditLogger(AuditLogEntryRepository repository, PlatformTransactionManager transactionManager) {
        this.repository = repository;
        this.newTransaction = new TransactionTemplate(transactionManager);
        this.newTransaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    public void logCreateEvent(String module, String summary, String detail) {
        logEvent(module, summary, detail, EventAction.CREATE);
    }

    public void logUpdateEvent(String module, String summary, String detail) {
        logEvent(module, summary, detail, EventAction.UPDATE);
    }

    public void logDeleteEvent(String module, String summary, String detail) {
        logEvent(module, summary, detail, EventAction.DELETE);
    }

    public void logEvent(String module, String summary, String detail, EventAction action) {
        try {
            AuditLogEntry entry = new AuditLogEntry();
            entry.setModule(module);
            entry.setSummary(summary);
            entry.setDetail(detail);
            entry.setAction(action);
            entry.setLogin(SecurityUtils.getCurrentUserLogin().orElse(null));
            entry.setTenantId(SecurityUtils.getCurrentUserTenantId());
            entry.setEventTime(new Date());
            newTransaction.executeWithoutResult(status -> repository.save(entry));
        } catch (RuntimeException e) {
            LOG.warn("audit log not stored: {} / {}", module, summary, e);
        }
    }
}
