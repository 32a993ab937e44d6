package com.talririo.smart.plugin.data.bean

/** A page of one person's door access records on a device. */
class DoorAccessMemberRsp : DoorAccessRsp()
