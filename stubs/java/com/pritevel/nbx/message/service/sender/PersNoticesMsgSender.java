/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.message.service.sender;

import com.pritevel.nbx.message.dto.MessageDto;
import com.pritevel.nbx.message.entity.PersNotice;
import com.pritevel.nbx.message.repository.PersNoticeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stores each notice as one pers_notice row per recipient. Inside a transaction the rows are
 * written once it has committed, in a transaction of their own, so a failure here never touches
 * the caller; nothing is thrown, failures are logged.
 */
@Service
public class PersNoticesMsgSender {

    private static final Logger LOGGER = LoggerFactory.getLogger(PersNoticesMsgSender.class);

    private final PersNoticeRepository repository;

    private final TransactionTemplate transactionTemplate;

    public PersNoticesMsgSender(PersNoticeRepository repository, PlatformTransactionManager transactionManager) {
        this.repository = repository;
        this.transactionTemplate = new TransactionTemplate(transactionManager);
        this.transactionTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    public void sendMessage(MessageDto message) {
        try {
            List<PersNotice> notices = toNotices(message);
            if (notices.isEmpty()) {
                return;
            }
            if (TransactionSynchronizationManager.isSynchronizationActive()) {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                    @Override
                    public void afterCommit() {
                        store(notices);
                    }
                });
            } else {
                store(notices);
            }
        } catch (RuntimeException e) {
            LOGGER.warn("Could not send notice", e);
        }
    }

    private static List<PersNotice> toNotices(MessageDto message) {
        List<PersNotice> notices = new ArrayList<>();
        if (message == null || message.getRecipientUsersId() == null) {
            return notices;
        }
        Date now = new Date();
        for (String recipient : message.getRecipientUsersId()) {
            if (recipient == null) {
                continue;
            }
            PersNotice notice = new PersNotice();
            notice.setTitle(message.getTitle());
            notice.setContent(message.getContent());
            notice.setSenderUserId(message.getSenderUserId());
            notice.setRecipientUserId(recipient);
            notice.setCreatedDate(now);
            notices.add(notice);
        }
        return notices;
    }

    private void store(List<PersNotice> notices) {
        try {
            transactionTemplate.executeWithoutResult(status -> repository.saveAll(notices));
        } catch (RuntimeException e) {
            LOGGER.warn("Could not store notice", e);
        }
    }
}
