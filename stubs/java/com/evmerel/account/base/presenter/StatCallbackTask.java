package com.evmerel.account.base.presenter;

/**
 * Stand-in for the account SDK's StatCallbackTask (part of the bundled account SDK that is not in the sources).
 */
public class StatCallbackTask implements Runnable {
    private final RetrievedInfoPresenter presenter;
    private final String result;

    public StatCallbackTask(RetrievedInfoPresenter presenter, String result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public void run() {
        if (presenter.listener != null) {
            presenter.listener.onRetrievedInfoResult(result);
        }
    }
}
