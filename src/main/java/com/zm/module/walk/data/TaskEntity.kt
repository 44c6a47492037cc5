/*
 * Task record fields, each a nullable Int defaulting to zero.
 */
package com.zm.module.walk.data

import entity.BaseEntity

class TaskEntity: BaseEntity(){
    var task_id :Int? = 0
    var receive_coin_status :Int? = 0
    var coin:Int? = 0
}
