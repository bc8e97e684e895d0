package com.calladex.cloud.net;

//조회된 경로들의 상태를 나타내는 열거형이다.
public enum GeocodedWaypointStatus{
	OK,				//해당 위치에 대한 API지오코딩이 성공하였다.
	ZERO_RESULTS	//해당 위치에 대한 지오코딩결과가 존재하지 않는다.
}
