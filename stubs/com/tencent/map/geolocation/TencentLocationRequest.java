// Stand-in for the Tencent location SDK's TencentLocationRequest: the project passes none.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
