/*
 * Waits on or listens to HMS Task objects that yield IMessageEntity results, and converts their
 * outcome for IM callers. The await methods block for up to 120 seconds, return the result as JSON
 * text and turn failures into IMException or SNSException. The observe methods attach listeners
 * that convert the result into a JsonBean, or pass null for void tasks. They send
 * ResolvableApiException to onUpdate, marked as needing an upgrade, and other ApiException to
 * onError.
 */
package com.huawei.hms.support.api.im.impl;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.im.entity.im.IMVoid;
import com.huawei.hms.support.api.im.entity.im.Listener;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.log.HMSLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * process task
 *
 */
public class TaskResultHandler {
    private static final String logTag = "com.huawei.hms.support.api.im.impl.b";

    /**
     * Blocks the calling thread until the task ends or 120 seconds pass. A null result becomes an
     * empty string through entityToJson.
     */
    public <T extends IMessageEntity> String awaitResult(String flag, Task<T> task) throws IMException {
        String result = null;
        try {
            T aidlResult = Tasks.await(task, 120, TimeUnit.SECONDS);
            result = EntityConverter.entityToJson(aidlResult);
        } catch (ExecutionException e) {
            // If the cause is neither kind of ApiException, an IMException with no code is thrown.
            handleExecutionException(e);
            HMSLog.e(logTag, flag + " ExecutionException " + e.getMessage());
            throw new IMException();
        } catch (InterruptedException e) {
            // Interruption and timeout both end in an IMException with no code, after a log line
            // prefixed with flag.
            HMSLog.e(logTag, flag + " InterruptedException " + e.getMessage());
            throw new IMException();
        } catch (TimeoutException e) {
            HMSLog.e(logTag, flag + " TimeoutException " + e.getMessage());
            throw new IMException();
        }
        return result;
    }

    /**
     * Throws when the cause is one of the two HMS exception types. Otherwise it returns normally
     * and awaitResult throws its codeless IMException. ResolvableApiException is tested first
     * because, as a subclass of ApiException, it would otherwise lose the upgrade flag and the
     * attached exception.
     */
    private void handleExecutionException(ExecutionException e) throws IMException {
        if (e.getCause() instanceof ResolvableApiException) {
            ResolvableApiException rae = (ResolvableApiException) e.getCause();
            IMException t = new IMException(rae.getStatusCode(), rae.getMessage());
            t.setNeedUpgrade(true);
            t.setResolvableApiException(rae);
            throw t;
        } else if (e.getCause() instanceof ApiException) {
            ApiException ae = (ApiException) e.getCause();
            throw new IMException(ae.getStatusCode(), ae.getMessage());
        }
    }

    /**
     * Waits and converts the same way as awaitResult, but every failure surfaces as SNSException.
     */
    public <T extends IMessageEntity> String awaitSnsResult(String flag, Task<T> task) throws SNSException {
        String result = null;
        try {
            T aidlResult = Tasks.await(task, 120, TimeUnit.SECONDS);
            result = EntityConverter.entityToJson(aidlResult);
        } catch (ExecutionException e) {
            handleSnsExecutionException(e);
            HMSLog.e(logTag, flag + " ExecutionException " + e.getMessage());
            throw new SNSException();
        } catch (InterruptedException e) {
            HMSLog.e(logTag, flag + " InterruptedException " + e.getMessage());
            throw new SNSException();
        } catch (TimeoutException e) {
            HMSLog.e(logTag, flag + " TimeoutException " + e.getMessage());
            throw new SNSException();
        }
        return result;
    }

    /**
     * Mirrors handleExecutionException for SNSException. Any other cause returns, so
     * awaitSnsResult throws a codeless SNSException.
     */
    private void handleSnsExecutionException(ExecutionException e) throws SNSException {
        if (e.getCause() instanceof ResolvableApiException) {
            ResolvableApiException rae = (ResolvableApiException) e.getCause();
            SNSException t = new SNSException(rae.getStatusCode(), rae.getMessage());
            t.setNeedUpgrade(true);
            t.setResolvableApiException(rae);
            throw t;
        } else if (e.getCause() instanceof ApiException) {
            ApiException ae = (ApiException) e.getCause();
            throw new SNSException(ae.getStatusCode(), ae.getMessage());
        }
    }

    /**
     * Returns at once. On success the entity is converted into an entityType bean, and on failure
     * the exception is routed through notifyFailureCallback.
     */
    public <T extends IMessageEntity, E extends JsonBean> void observeTask(final String flag, Task<T> task,
                                                                           final Listener<E> listener,
                                                                           final Class<E> entityType) {
        task.addOnSuccessListener(result -> notifySuccessWithEntity(flag, listener, entityType, result))
                .addOnFailureListener(exception -> notifyFailureCallback(flag, listener, exception));
    }

    /**
     * On success listener.onSuccess is called with null, and failures are routed the same way as
     * in observeTask.
     */
    public <T extends IMessageEntity> void observeVoidTask(final String flag, Task<T> task,
                                                           final Listener<IMVoid> listener) {
        task.addOnSuccessListener(result -> notifySuccess(flag, listener, result))
                .addOnFailureListener(exception -> notifyFailure(flag, listener, exception));
    }

    /**
     * Serialises the entity to JSON and parses it into entityType. If that parse fails, onSuccess
     * receives null rather than an error.
     */
    private static void notifySuccessWithEntity(String flag, Listener listener, Class entityType,
                                                IMessageEntity result) {
        HMSLog.i(logTag, flag + "onSuccess.");
        JsonBean aidlResult = EntityConverter.parseBean(EntityConverter.entityToJson(result), entityType);
        listener.onSuccess(aidlResult);
    }

    /**
     * The task's result is ignored.
     */
    private static void notifySuccess(String flag, Listener listener, IMessageEntity result) {
        HMSLog.i(logTag, flag + "onSuccess.");
        listener.onSuccess(null);
    }

    /**
     * A resolvable failure becomes an IMException marked for upgrade and goes to onUpdate. A plain
     * ApiException goes to onError with its status code and message. Any other exception reaches
     * neither callback and is not logged.
     */
    private static void notifyFailureCallback(String flag, Listener listener, Exception exception) {
        if (exception instanceof ResolvableApiException) {
            HMSLog.i(logTag, flag + "onUpdate.");
            ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
            IMException imException = new IMException(resolvableApiException.getStatusCode(),
                    resolvableApiException.getMessage());
            imException.setNeedUpgrade(true);
            imException.setResolvableApiException(resolvableApiException);
            listener.onUpdate(imException);
        } else if (exception instanceof ApiException) {
            HMSLog.i(logTag, flag + "onError.");
            ApiException apiException = (ApiException) exception;
            listener.onError(apiException.getStatusCode(), apiException.getMessage());
        }
    }

    /**
     * Routes failures the same way as notifyFailureCallback, typed for IMVoid listeners.
     */
    private static void notifyFailure(String flag, Listener<IMVoid> listener, Exception exception) {
        if (exception instanceof ResolvableApiException) {
            HMSLog.i(logTag, flag + "onUpdate.");
            ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
            IMException imException = new IMException(resolvableApiException.getStatusCode(),
                    resolvableApiException.getMessage());
            imException.setNeedUpgrade(true);
            imException.setResolvableApiException(resolvableApiException);
            listener.onUpdate(imException);
        } else if (exception instanceof ApiException) {
            HMSLog.i(logTag, flag + "onError.");
            ApiException apiException = (ApiException) exception;
            listener.onError(apiException.getStatusCode(), apiException.getMessage());
        }
    }
}
