package com.valvovan.app
