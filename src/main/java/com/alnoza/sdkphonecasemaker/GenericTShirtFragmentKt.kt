package com.alnoza.sdkphonecasemaker
