// Stand-in for the maker's common library: turns business and validation errors into an HTTP 400
// with a ResultEntity body, so API callers see the code and the message.
package com.zw.common.exception;

import com.zw.common.dto.ResultEntity;

import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers business and validation exceptions with HTTP 400 and a ResultEntity body; business
 * errors keep their own code, while both validation kinds use code 400 with their messages joined
 * by "; ".
 */
@RestControllerAdvice
public class GlobalExceptionAdvice {

    public static final int VALIDATION_CODE = 400;

    @ExceptionHandler(ZwBusinessException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResultEntity<Void> business(ZwBusinessException e) {
        return ResultEntity.failure(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResultEntity<Void> invalidBody(MethodArgumentNotValidException e) {
        return ResultEntity.failure(VALIDATION_CODE, join(e.getBindingResult()));
    }

    @ExceptionHandler(ConstraintViolationException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ResultEntity<Void> invalidParameter(ConstraintViolationException e) {
        String message = e.getConstraintViolations().stream()
                .map(ConstraintViolation::getMessage)
                .collect(Collectors.joining("; "));
        return ResultEntity.failure(VALIDATION_CODE, message);
    }

    private static String join(BindingResult result) {
        return result.getAllErrors().stream()
                .map(ObjectError::getDefaultMessage)
                .collect(Collectors.joining("; "));
    }
}
