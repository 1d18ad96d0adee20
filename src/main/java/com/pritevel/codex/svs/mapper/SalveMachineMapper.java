/*
 * MyBatis-Plus mapper for SalveMachine with only the inherited BaseMapper CRUD methods.
 */
package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.SalveMachine;

public interface SalveMachineMapper extends BaseMapper<SalveMachine> {
}
