/*
 * Handles strategy CRUD under /api/strategies through StrategyService. Create and update reject a
 * missing name and check uniqueness by looking the name up before writing. Update, copy and both
 * deletes read a row count back from the service, returning success when it is positive and
 * otherwise throwing an HttpStatusException with NO_CONTENT. Read endpoints wrap service results,
 * while create returns the stored Strategy directly.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.response.ResponseData;
import com.pritevel.codex.svs.config.response.SuccessResponseData;
import com.pritevel.codex.svs.entity.Strategy;
import com.pritevel.codex.svs.pojo.StrategyCopyPojo;
import com.pritevel.codex.svs.service.StrategyService;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.annotation.Resource;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 策略管理相关
 */
@RestController
@RequestMapping("/api/strategies")
@Tag(name = "策略相关接口")
public class StrategyController {

    @Resource
    private StrategyService strategyService;

    /**
     * @Description: 查询所有策略
     * @Param: []
     * @return: ResponseData
     */
    @GetMapping(name = "查询所有策略",path = "/all")
    @Operation(summary = "查询所有策略")
    public ResponseData findAll() {
        return new SuccessResponseData(strategyService.findAll());
    }

    /**
     * @Description: 分页查询策略列表
     * @Param: [page, pageSize, text]
     * @return: ResponseData
     */
    @GetMapping(name = "分页查询策略列表",path = "")
    @Operation(summary = "分页查询策略列表")
    public ResponseData exhibit(@RequestParam(defaultValue = "1") Integer page,
                                @RequestParam(defaultValue = "10") Integer pageSize,
                                @RequestParam(required = false) String text) {
        return new SuccessResponseData(strategyService.exhibit(page, pageSize, text));
    }

    /**
     * @Description: 查询策略详情
     * @Param: [strategyId]
     * @return: ResponseData
     */
    @Operation(summary = "查看策略详情")
    @GetMapping(name = "查看策略详情", path = "/{id}")
    public ResponseData ruleExhibit(@PathVariable("id") Integer strategyId) {
        return new SuccessResponseData(strategyService.ruleExhibit(strategyId));
    }

    /**
     * @Description: 增加策略
     * @Param: [strategy]
     * @return: Strategy
     */
    @PostMapping(name = "增加策略",path = "")
    @Operation(summary = "增加策略")
    public Strategy addStrategy(@RequestBody Strategy strategy) {
        // Only null is rejected here, so an empty or blank name still goes on to the uniqueness
        // lookup.
        if (strategy.getName() == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "策略名不能为空");
        }
        // Any existing strategy with exactly this name blocks creation with a 400.
        Strategy oldStrategy = strategyService.findByName(strategy.getName());
        if (oldStrategy != null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "策略名已存在");
        }

        return strategyService.addStrategy(strategy, true);
    }

    /**
     * @Description: 策略修改
     * @Param: [strategy]
     * @return: ResponseData
     */
    @Operation(summary = "策略修改")
    @PutMapping(name = "策略修改", path = "")
    public ResponseData policyModification(@RequestBody Strategy strategy) {
        if (strategy.getName() == null) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "策略名不能为空");
        }
        Strategy oldStrategy = strategyService.findByName(strategy.getName());
        // A name match is allowed only when it is the strategy being edited, e.g. renaming id 5 to
        // "A" passes if "A" already belongs to id 5 but fails if it belongs to id 7. When the body
        // carries no strategyId, any match is rejected, because equals(null) is false.
        if (oldStrategy != null && !(oldStrategy.getStrategyId().equals(strategy.getStrategyId()))) {
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "策略名已存在");
        }

        int row = strategyService.policyModification(strategy);
        if (row > 0) {
            // On success the response is built from the string "201", a success message and null
            // rather than from the no-argument form.
            return new SuccessResponseData("201", "修改成功", null);
        }

        // A zero row count means nothing was updated, and it is reported by throwing rather than
        // by returning a body.
        throw new HttpStatusException(HttpStatus.NO_CONTENT, "修改失败");
    }

    /**
     * @Description: 复制策略
     * @Param: [strategyCopyPojo]
     * @return: ResponseData
     */
    @PostMapping(name = "复制策略",path = "/copy")
    @Operation(summary = "复制策略")
    public ResponseData copy(@RequestBody StrategyCopyPojo strategyCopyPojo){
        // Only strategyId is read from the request body, and a positive count from the service
        // means the copy was made.
        int row= strategyService.copy(strategyCopyPojo.getStrategyId());
        if(row>0){
            return new SuccessResponseData();
        }  else {
            throw new HttpStatusException(HttpStatus.NO_CONTENT, "");
        }

    }

    /**
     * @Description: 删除单条策略
     * @Param: [id]
     * @return: ResponseData
     */
    @DeleteMapping(name = "删除单条策略",path = "/{id}")
    @Operation(summary = "删除单条策略")
    public ResponseData deleteStrategy(@PathVariable("id") Integer id) {
        // A positive count means the strategy was deleted, and zero ends in the NO_CONTENT
        // exception.
        int row = strategyService.deleteStrategy(id);
        if (row > 0) {
            return new SuccessResponseData();
        }

        throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
    }

    /**
     * @Description: 批量删除
     * @Param: [strategyIds]
     * @return: ResponseData
     */
    @DeleteMapping(name = "批量删除",path = "/deletes")
    @Operation(summary = "批量删除")
    public ResponseData batchDelete(@RequestParam Integer[] strategyIds){
        // Spring binds strategyIds from repeated parameters or one comma-separated value. Any
        // positive count counts as success, so removing 1 of 3 ids still returns success.
        Integer row = strategyService.batchDelete(strategyIds);
        if (row > 0) {
            return new SuccessResponseData();
        }

        throw new HttpStatusException(HttpStatus.NO_CONTENT, "删除失败");
    }

    /**
     * @Description: 点击新增策略：漏洞类别展现+漏洞类别搜索
     * @Param: [vulnCategory]
     * @return: ResponseData
     */
    @GetMapping(name = "点击新增策略：漏洞类别展现+漏洞类别搜索",path = "/defect_category")
    @Operation(summary = "点击新增策略：展现漏洞类别+漏洞类别搜索")
    public ResponseData showFlaws(@RequestParam(required = false) String vulnCategory){

        // vulnCategory is an optional search term, passed as null when absent so the service can
        // list every category.
        return new SuccessResponseData(strategyService.showFlaws(vulnCategory));
    }

    /**
     * @Description: 点击新增策略：展现自定义漏洞类别+自定义漏洞类别搜索
     * @Param: [vulnCategory]
     * @return: ResponseData
     */
    @GetMapping(name = "点击新增策略：展现自定义漏洞类别+自定义漏洞类别搜索",path = "/custom_rules")
    @Operation(summary = "点击新增策略：自定义漏洞类别展现+自定义漏洞类别搜索")
    public ResponseData personalDisplay(@RequestParam(required = false) String vulnCategory){

        // Same optional search as showFlaws, but the query goes to the custom-rule listing in the
        // service.
        return new SuccessResponseData(strategyService.personalDisplay(vulnCategory));
    }
}
