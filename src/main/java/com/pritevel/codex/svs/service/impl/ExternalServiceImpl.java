/*
 * Keeps three fixed external category records in sync at startup and otherwise offers MyBatis-Plus
 * access to External rows. init runs once after the bean is built and matches rows by externalId;
 * findAll delegates to the mapper.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.External;
import com.pritevel.codex.svs.mapper.ExternalMapper;
import com.pritevel.codex.svs.service.ExternalService;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExternalServiceImpl extends ServiceImpl<ExternalMapper, External> implements ExternalService {

    /**
     * Fixed categories, each with a display name, a stable externalId used as the match key, and
     * an ordering value (-3, -2, -1).
     */
    private enum ExternalCategoryEnum{

        SEVERITY("严重程度", "A73F4588-16E0-47E3-AA21-C40322835500" , -3),
        FOLDER("文件目录", "AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9" , -2),
        CATEGORY("缺陷类别", "F113396B-4585-4E1E-041A-78130C61CF44" , -1);

        private final String name;
        private final String externalId;
        private final Integer orderingInfo;

        ExternalCategoryEnum(String name, String externalId, Integer orderingInfo) {
            this.name = name;
            this.externalId = externalId;
            this.orderingInfo = orderingInfo;
        }

    }

    @PostConstruct
    public void init(){
        for (ExternalCategoryEnum value : ExternalCategoryEnum.values()) {
            // 根据 externalId 查询
            List<External> list = lambdaQuery().eq(External::getExternalId, value.externalId).list();
            // Exactly one row is updated in place; zero rows or duplicates are resolved by
            // deleting every row with that externalId and inserting one fresh row.
            if( list.size() != 1 ){
                // 不存在或不唯一则删除后重新插入
                External external = new External();
                external.setExternalId(value.externalId);
                external.setName(value.name);
                // The shortcut is set to the same text as the name.
                external.setShortcut(value.name);
                external.setOrderingInfo(value.orderingInfo);
                lambdaUpdate()
                        .eq(External::getExternalId, value.externalId)
                        .remove();
                this.save(external);
            } else {
                // 存在则更新
                External external = list.get(0);
                external.setName(value.name);
                external.setShortcut(value.name);
                external.setOrderingInfo(value.orderingInfo);
                this.updateById(external);
            }
        }
    }

    @Override
    public List<External> findAll() {
        return baseMapper.findAll();
    }

}
