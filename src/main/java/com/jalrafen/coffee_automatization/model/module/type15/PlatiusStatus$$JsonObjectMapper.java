package com.jalrafen.coffee_automatization.model.module.type15;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PlatiusStatus$$JsonObjectMapper extends JsonMapper<PlatiusStatus> {

  @Override
  public PlatiusStatus parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static PlatiusStatus _parse(JsonParser jsonParser) throws IOException {
    PlatiusStatus instance = new PlatiusStatus();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(PlatiusStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("authorized".equals(fieldName)) {
      instance.authorized = jsonParser.getValueAsBoolean();
    } else if ("bar_code_info".equals(fieldName)) {
      instance.barCodeInfo = BarCodeInfo$$JsonObjectMapper._parse(jsonParser);
    } else if ("payment_code".equals(fieldName)) {
      instance.paymentCode = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PlatiusStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(PlatiusStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("authorized", object.authorized);
    if (object.barCodeInfo != null) {
      jsonGenerator.writeFieldName("bar_code_info");
      BarCodeInfo$$JsonObjectMapper._serialize(object.barCodeInfo, jsonGenerator, true);
    }
    jsonGenerator.writeStringField("payment_code", object.paymentCode);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
