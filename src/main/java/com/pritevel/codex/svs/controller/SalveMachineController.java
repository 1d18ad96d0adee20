/*
 * Turns agent records from the agent server's AgentService into executor-machine views: one agent
 * by id, every agent, or the set of distinct labels. The detail and list endpoints share
 * parseToSalveMachineDto, which copies identity fields, reduces status to a 0/1 flag, converts
 * memory from MB to GB and normalises the OS name through parseOsName. The label endpoint reads
 * all agents again and splits their comma-separated label strings.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResData;
import com.pritevel.codex.svs.config.response.SuccessResData;
import com.pritevel.codex.svs.pojo.SalveMachineDetail;
import com.pritevel.codex.svs.pojo.SalveMachineDto;
import com.pritevel.codex.svs.service.impl.AgentPluginHelper;
import com.pritevel.nbx.agent.server.entity.Agent;
import com.pritevel.nbx.agent.server.service.AgentService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 从机管理
 */
@RestController
@RequestMapping("/api/salve_machines")
@Tag(name = "执行机管理相关接口")
public class SalveMachineController {

    @Resource
    private AgentPluginHelper agentPluginHelper;

    @Resource
    private AgentService agentService;


    /**
     * @Description: 根据ID查看从机详情
     * @Param: id
     * @return: ResData<SalveMachineDetail>
     */
    @GetMapping(name = "根据ID查看执行机详情",path = "/{id}")
    @Operation(summary = "根据ID查看执行机详情")
    public ResData<SalveMachineDetail> detail(@PathVariable String id){
        Agent agent = agentService.findById(id);
        // The mapper takes a SalveMachineDto, so passing a SalveMachineDetail here requires it to
        // be a subtype, and only the base fields set by the mapper are filled.
        SalveMachineDetail salveMachineDetail = new SalveMachineDetail();
        parseToSalveMachineDto(agent, salveMachineDetail);

        return SuccessResData.create(salveMachineDetail);
    }

    /**
     * @Description: 查看从机信息集合
     * @return: ResData<List < SalveMachineDto>>
     */
    @GetMapping(name = "查询所有执行机列表",path = "/all")
    @Operation(summary = "查询所有执行机列表")
    public ResData<List<SalveMachineDto>> list() {
        List<Agent> agentList = agentService.findAll();
        // One DTO is built per agent, in the order findAll returns them.
        List<SalveMachineDto> result = agentList.stream().map(agent -> {
            SalveMachineDto salveMachine = new SalveMachineDto();
            parseToSalveMachineDto(agent, salveMachine);
            return salveMachine;
        }).collect(Collectors.toList());

        return SuccessResData.create(result);
    }

    private static void parseToSalveMachineDto(Agent agent, SalveMachineDto salveMachine) {
        salveMachine.setId(agent.getId());
        salveMachine.setIp(agent.getHost());
        // Only Agent.Status.RUNNING gives 1; every other status gives 0.
        salveMachine.setStatus((byte) (agent.getStatus() == Agent.Status.RUNNING ? 1 : 0));
        // Megabytes are divided by 1024 as a double and rounded half-up to two decimals, e.g. 8000
        // MB gives 7.8125, stored as 7.81 GB; free memory is converted the same way.
        salveMachine.setMemTotal(BigDecimal.valueOf(agent.getMemTotalInMb() / 1024d).setScale(2, RoundingMode.HALF_UP));
        salveMachine.setMemFree(BigDecimal.valueOf(agent.getMemFreeInMb() / 1024d).setScale(2, RoundingMode.HALF_UP));
        salveMachine.setOsName(parseOsName(agent));
        salveMachine.setLabels(agent.getServerLabel());
        salveMachine.setUuid(agent.getUuid());
    }

    /**
     * Checks run in order and the first case-insensitive substring match wins, e.g. "CentOS Linux
     * 7" becomes "Centos". Anything unmatched, including null (containsIgnoreCase returns false
     * for null), is returned unchanged.
     */
    private static String parseOsName(Agent agent) {
        String osDistro = agent.getOsDistro();
        if (StringUtils.containsIgnoreCase(osDistro, "win")) {
            return "Windows";
        }
        if (StringUtils.containsIgnoreCase(osDistro, "debian")) {
            return "Debian";
        }
        if (StringUtils.containsIgnoreCase(osDistro, "centos")) {
            return "Centos";
        }
        return osDistro;
    }

    /**
     * @Description: 查看所有的执行机标签
     * @return: ResData<Set<String>>
     */
    @GetMapping(name = "查询所有执行机标签",path = "/labels")
    @Operation(summary = "查询所有执行机标签")
    public ResData<Set<String>> findAllLabel() {
        List<Agent> agentList = agentService.findAll();
        // Null or blank label strings are dropped, each remaining string is split on commas
        // without trimming, and the set removes duplicates across agents, e.g. "a,b" and "b, c"
        // yield "a", "b" and " c", where " c" keeps its leading space.
        Set<String> result = agentList.stream().map(Agent::getServerLabel)
                .filter(StringUtils::isNotBlank).map(v -> v.split(","))
                .flatMap(Arrays::stream).collect(Collectors.toSet());

        return SuccessResData.create(result);
    }

}
