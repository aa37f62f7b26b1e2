/*
 * Records a logout: a POST to /quit builds a log entry containing the current user's name, tags it
 * with the LOGIN module, sends it through the builder and answers with a success result, ignoring
 * any value that buildAndSendLog returns.
 */
package com.zw.user.controller;

import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.ResultEntity;
import com.zw.mq.domain.PlatformLoggerEntity;
import com.zw.security.util.SystemHelper;

import io.swagger.annotations.Api;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@Api(tags = "登出日志接口")
@RestController
@RequestMapping("/quit")
public class LogoutController{
    @PostMapping
    public ResultEntity<Boolean> addLogoutLog() {
        String username = SystemHelper.getUsername();
        // Plain string concatenation is used here, so a null name from SystemHelper would appear
        // in the message as the text null rather than failing.
        String operationContent = "用户["+username+"]退出";
        PlatformLoggerEntity.newBuilder()
                .operationContent(operationContent)
                .module(LoggerModule.LOGIN)
                .buildAndSendLog();
        return ResultEntity.success();
    }

}
