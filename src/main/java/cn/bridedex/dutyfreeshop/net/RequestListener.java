package cn.bridedex.dutyfreeshop.net;

/**
 * CommonDataHelper 요청 결과
 */
public interface RequestListener {

    /** 연결 또는 읽기 실패 */
    public void onRequestFail();

    /** 200 이외의 응답 코드 */
    public void onRequestFail(int code);

    public void onRequestSuccess(String response);
}
